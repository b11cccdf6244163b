/*
 * Exercises the profile screen opened from the Me tab avatar. Picking an album image first fails
 * without storage and camera permissions, then succeeds once they are granted. The gallery's
 * result is answered with a content Uri whose bytes come from the server, and the test checks the
 * uploaded image is shown but not yet saved. Saving with a blank nickname is refused; a padded one
 * is trimmed and saved with the new avatar. The Me and ranking tabs then show both changes.
 */
package com.raldavex.king.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.raldavex.king.R;
import com.raldavex.king.host.ApiServer;
import com.raldavex.king.host.HostTestBase;
import com.raldavex.king.ui.dialog.PictureSelectDialog;
import com.raldavex.king.ui.fragment.RankingFragment;
import com.yancy.gallerypick.activity.GalleryPickActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PersonalInfoActivityTest extends HostTestBase {

    @Test
    public void avatarIsPickedUploadedAndSavedWithTheNicknameShownOnMeAndRankingTabs() throws Exception {
        ApiServer.User u = server.addUser("旧名字");
        signIn(u);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        View me = meTab(main);
        click(me.findViewById(R.id.icon_iv));
        ActivityController<PersonalInfoActivity> c = Robolectric.buildActivity(PersonalInfoActivity.class,
                started(PersonalInfoActivity.class)).setup();
        PersonalInfoActivity a = c.get();
        EditText name = a.findViewById(R.id.name_et);
        ImageView icon = a.findViewById(R.id.icon_iv);
        assertEquals("旧名字", name.getText().toString());
        String head = u.headImg;
        // The avatar starts as the server's headImg, so head is the baseline for spotting the
        // change.
        await(() -> head.equals(shownImage(icon)));

        // the gallery needs the storage and camera permissions
        click(a.findViewById(R.id.icon_layout));
        // Without the permissions, choosing the album only toasts.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.album_tv));
        assertEquals("权限拒绝", ShadowToast.getTextOfLatestToast());
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        click(a.findViewById(R.id.icon_layout));
        PictureSelectDialog select = (PictureSelectDialog) ShadowDialog.getLatestDialog();
        click(select.findViewById(R.id.album_tv));
        // The gallery activity is built from the intent the album choice started; its own
        // for-result request is then answered with a content Uri registered on the shadow
        // resolver, whose bytes come from the server's img/picked.png.
        Activity pick = Robolectric.buildActivity(GalleryPickActivity.class, started(GalleryPickActivity.class)).setup().get();
        byte[] picture = get(server.baseUrl() + "img/picked.png");
        Uri uri = Uri.parse("content://media/external/images/media/7");
        shadowOf(app.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(picture));
        shadowOf(pick).receiveResult(shadowOf(pick).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(uri));
        // uploaded and shown; saved only with the nickname
        await(() -> shownImage(icon) != null && !head.equals(shownImage(icon)));
        String uploaded = (String) shownImage(icon);
        // Fetching the shown URL returns exactly the picked bytes, so what was uploaded is the
        // picture itself.
        assertTrue(Arrays.equals(picture, get(uploaded)));
        assertEquals(head, u.headImg);

        name.setText("");
        click(a.findViewById(R.id.save_tv));
        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
        // Surrounding spaces are trimmed, so the saved nickname is the inner text only.
        name.setText(" 新名字 ");
        click(a.findViewById(R.id.save_tv));
        await(a::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertEquals("新名字", u.nickName);
        assertEquals(uploaded, u.headImg);
        c.pause().stop().destroy();
        await(() -> "新名字".equals(text(me, R.id.name_tv)));
        await(() -> uploaded.equals(shownImage(me.findViewById(R.id.icon_iv))));
        ViewGroup ranking = (ViewGroup) tabView(main.get(), RankingFragment.class);
        // The ranking tab's third child is the row checked for this user's new nickname.
        assertEquals("新名字", text(ranking.getChildAt(2), R.id.name_tv));
        main.pause().stop().destroy();
    }
}
