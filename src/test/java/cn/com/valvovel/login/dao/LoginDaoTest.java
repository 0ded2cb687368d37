package cn.com.valvovel.login.dao;

import com.talroro.arad.Arad;
import com.talroro.arad.http.INetResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import cn.com.valvovel.StandInTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class LoginDaoTest extends StandInTest {
    private final List<Integer> replies = new ArrayList<Integer>();

    private void headUrl(LoginDao dao, String uid) throws Exception {
        final int before = replies.size();
        dao.getHeadUrl(uid);
        waitFor(new Condition() {
            public boolean holds() {
                return replies.size() > before;
            }
        });
        assertEquals(5, (int) replies.get(before));
    }

    @Test
    public void headUrlIsStoredOnlyWhenTheUserHasOne() throws Exception {
        LoginDao dao = new LoginDao(new INetResult() {
            public void onRequestSuccess(int requestCode) {
                replies.add(requestCode);
            }

            public void onRequestFaild(String errorNo, String errorMessage) {
                fail(errorMessage);
            }

            public void onNoConnect() {
                fail("no network");
            }
        });
        headUrl(dao, "1002");
        assertEquals(0, dao.ret);
        assertEquals("http://api.example/face/1002.jpg", Arad.preferences.getString("headurl"));
        // no picture, and an unknown user: the stored one stays
        headUrl(dao, "1001");
        assertEquals("http://api.example/face/1002.jpg", Arad.preferences.getString("headurl"));
        headUrl(dao, "9999");
        assertEquals(1, dao.ret);
        assertEquals("用户不存在", dao.msg);
        assertEquals("http://api.example/face/1002.jpg", Arad.preferences.getString("headurl"));
    }
}
