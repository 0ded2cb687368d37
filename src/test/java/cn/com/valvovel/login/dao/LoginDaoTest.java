package cn.com.valvovel.login.dao;

import com.talroro.arad.Arad;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.com.valvovel.StandInTest;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class LoginDaoTest extends StandInTest {
    private final Replies replies = new Replies();

    private void headUrl(LoginDao dao, String uid) throws Exception {
        dao.getHeadUrl(uid);
        replies.next(5);
    }

    @Test
    public void headUrlIsStoredOnlyWhenTheUserHasOne() throws Exception {
        LoginDao dao = new LoginDao(replies);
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
