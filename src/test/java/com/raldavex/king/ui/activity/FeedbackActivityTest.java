/*
 * Checks the feedback screen: text alone is submitted and blank text is refused. The add button
 * asks for permissions before it opens the gallery picker, and picked pictures are capped at
 * three, each with a delete button. picture writes seeded random PNG files into the cache, one of
 * them large enough to need compression, and the final submit is checked by fetching the uploaded
 * files from the server's URLs.
 */
package com.raldavex.king.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.raldavex.king.R;
import com.raldavex.king.host.ApiServer;
import com.raldavex.king.host.HostTestBase;
import com.yancy.gallerypick.activity.GalleryPickActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.Random;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FeedbackActivityTest extends HostTestBase {

    /** The item view at this adapter position, once the list is laid out again. */
    private static View item(RecyclerView list, int position) {
        // Idling lets the RecyclerView lay out after a change, so a holder exists for the
        // position.
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Picture 2 is noise of 400 x 400, far over the 200 KB at which the app compresses. */
    private Uri picture(int n) throws Exception {
        File f = new File(app.getCacheDir(), "shot" + n + ".png");
        FileOutputStream out = new FileOutputStream(f);
        int side = n == 2 ? 400 : 8;
        int[] pixels = new int[side * side];
        // The seed makes each picture the same on every run. Random opaque pixels barely compress
        // as PNG, so picture 2 at 400 x 400 is large, while the 8 x 8 ones are small.
        Random random = new Random(n);
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = 0xff000000 | random.nextInt(0x1000000);
        }
        Bitmap.createBitmap(pixels, side, side, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        // Only picture 2 may be over 200 KB, which is the size split the later asserts rely on.
        assertEquals(n == 2, f.length() > 200 * 1024);
        return Uri.fromFile(f);
    }

    @Test
    public void countsRefusesEmptySubmitsTextAloneOrWithUpToThreePictures() throws Exception {
        final ApiServer.User u = server.addUser("甲");
        signIn(u);
        final ActivityController<FeedbackActivity> alone = Robolectric.buildActivity(FeedbackActivity.class).setup();
        ((EditText) alone.get().findViewById(R.id.text_et)).setText("没有图片");
        click(alone.get().findViewById(R.id.submit_tv));
        await(() -> alone.get().isFinishing());
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertEquals("没有图片", u.feedback.get(0).content);
        assertEquals(Collections.emptyList(), u.feedback.get(0).urls);
        alone.pause().stop().destroy();

        final ActivityController<FeedbackActivity> c = Robolectric.buildActivity(FeedbackActivity.class).setup();
        EditText text = c.get().findViewById(R.id.text_et);
        TextView number = c.get().findViewById(R.id.number_tv);
        View submit = c.get().findViewById(R.id.submit_tv);
        RecyclerView list = c.get().findViewById(R.id.recycler_view);

        text.setText("   ");
        // Three spaces count as three of 200 characters but still fail the content check.
        assertEquals("3/200", number.getText().toString());
        click(submit);
        assertEquals("请填写内容", ShadowToast.getTextOfLatestToast());

        // the add button: first the permission prompt, then (granted) the gallery
        assertEquals(1, list.getAdapter().getItemCount());
        click(item(list, 0).findViewById(R.id.icon_iv));
        // Without the permissions granted, the click shows a denial toast instead of opening the
        // picker.
        assertEquals("权限拒绝", ShadowToast.getTextOfLatestToast());
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        click(item(list, 0).findViewById(R.id.icon_iv));
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(GalleryPickActivity.class.getName(), open.getComponent().getClassName());
        ActivityController<GalleryPickActivity> g = Robolectric.buildActivity(GalleryPickActivity.class, open).setup();
        // The picker asks the system for content. The result carries four pictures as ClipData,
        // one more than the limit.
        ShadowActivity.IntentForResult ask = shadowOf(g.get()).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, ask.intent.getAction());
        ClipData clip = ClipData.newRawUri("", picture(1));
        for (int n = 2; n <= 4; n++) {
            clip.addItem(new ClipData.Item(picture(n)));
        }
        Intent picked = new Intent();
        picked.setClipData(clip);
        shadowOf(g.get()).receiveResult(ask.intent, Activity.RESULT_OK, picked);
        assertTrue(g.get().isFinishing());

        // three pictures, each with delete, and no add button
        assertEquals(3, list.getAdapter().getItemCount());
        for (int i = 0; i < 3; i++) {
            assertEquals(View.VISIBLE, item(list, i).findViewById(R.id.delete_iv).getVisibility());
        }
        // Deleting the first picture brings the add slot back: still three items, the last of them
        // without a delete button.
        click(item(list, 0).findViewById(R.id.delete_iv));
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, item(list, 1).findViewById(R.id.delete_iv).getVisibility());
        assertEquals(View.GONE, item(list, 2).findViewById(R.id.delete_iv).getVisibility());
        g.pause().stop().destroy();

        text.setText("答题界面很好");
        // Six characters are counted.
        assertEquals("6/200", number.getText().toString());
        click(submit);
        await(new Check() {
            public boolean ok() {
                return c.get().isFinishing();
            }
        });
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // pictures 2 and 3 were kept: the small one as it is, the large one compressed to JPEG
        ApiServer.Feedback sent = u.feedback.get(1);
        assertEquals("答题界面很好", sent.content);
        assertEquals(2, sent.urls.size());
        // Upload order is not assumed: the URL whose bytes match the small file is picture 3, and
        // the other is picture 2.
        byte[] small = Files.readAllBytes(new File(app.getCacheDir(), "shot3.png").toPath());
        byte[] first = get(sent.urls.get(0));
        byte[] second = get(sent.urls.get(1));
        assertTrue(Arrays.equals(small, first) || Arrays.equals(small, second));
        byte[] large = Arrays.equals(small, first) ? second : first;
        // The compressed upload is at most 200 KB yet still 400 x 400 pixels, so it was re-encoded
        // without being scaled down.
        assertTrue(large.length <= 200 * 1024);
        Bitmap decoded = BitmapFactory.decodeByteArray(large, 0, large.length);
        assertEquals(400, decoded.getWidth());
        assertEquals(400, decoded.getHeight());
        c.pause().stop().destroy();
    }
}
