package com.jalnozo.app.firevoca.version;

import static com.jalnozo.app.firevoca.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import com.jalnozo.app.firevoca.R;
import com.jalnozo.app.firevoca.db.DatabaseManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;

/** The version / update / notice popup, opened by intent with its type and message. */
@RunWith(RobolectricTestRunner.class)
public class PopupActivityTest {

    private static PopupActivity open(int type, String msg) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PopupActivity.class)
                .putExtra("type", type).putExtra("msg", msg);
        return Robolectric.buildActivity(PopupActivity.class, intent).setup().get();
    }

    private static boolean shown(Activity popup, int id) {
        return popup.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void eachTypeShowsItsTextsAndButtons() {
        String[][] expected = {
                {"시스템 점검중입니다.\n점검 시간 동안 서비스\n이용이 제한됩니다.", "종료", null},
                {"업데이트 후 이용해주세요", "지금 업데이트", "종료"},
                {"보다 나은 서비스 이용을 위해\n지금 바로 업데이트 하세요!", "지금 업데이트", "나중에"},
                {"알림", "확인", "취소"},
        };
        for (int type = 1; type <= 4; type++) {
            PopupActivity popup = open(type, "");
            String[] want = expected[type - 1];
            assertEquals(want[0], text(popup, R.id.tv_msg));
            assertEquals(want[1], text(popup, R.id.btn_ok));
            assertEquals(want[2] != null, shown(popup, R.id.btn_cancel));
            if (want[2] != null) assertEquals(want[2], text(popup, R.id.btn_cancel));
            assertEquals(type == 4, shown(popup, R.id.cb_today));
            assertEquals(type == 4, shown(popup, R.id.tv_title));
        }
        assertEquals("서버 점검: 02:00 ~ 04:00", text(open(1, "서버 점검: 02:00 ~ 04:00"), R.id.tv_msg));
        assertEquals("1.1.8 이 나왔습니다", text(open(3, "1.1.8 이 나왔습니다"), R.id.tv_msg));
    }

    @Test
    public void buttonsCloseWithOkOrOpenTheStore() {
        for (int type = 2; type <= 3; type++) {
            PopupActivity update = open(type, null);
            ((Button) update.findViewById(R.id.btn_ok)).performClick();
            Intent store = shadowOf(update).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, store.getAction());
            assertEquals("market://details?id=com.jalnozo.app.firevoca", store.getDataString());
            assertFalse(update.isFinishing());
        }

        PopupActivity later = open(3, null);
        ((Button) later.findViewById(R.id.btn_cancel)).performClick();
        assertTrue(later.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(later).getResultCode());

        PopupActivity notice = open(4, "공지");
        ((CheckBox) notice.findViewById(R.id.cb_today)).performClick();
        ((Button) notice.findViewById(R.id.btn_ok)).performClick();
        assertTrue(notice.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(notice).getResultCode());
        int today = Integer.parseInt(new SimpleDateFormat("yyyyMMdd").format(new Date()));
        assertEquals(today, DatabaseManager.getGlobalApplicationContext().getNoticeTime());
    }
}
