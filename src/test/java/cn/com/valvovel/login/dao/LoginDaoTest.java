/*
 * Exercises LoginDao against canned replies. One test looks up head pictures and checks dao.ret,
 * dao.msg and the stored headurl preference. The other feeds pairs of replies with tag 6 straight
 * into onRequestSuccess and checks the isApply flag, both in App and in Arad.preferences.
 */
package cn.com.valvovel.login.dao;

import com.talroro.arad.Arad;
import com.talroro.arad.utils.JsonUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.com.valvovel.App;
import cn.com.valvovel.StandInTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LoginDaoTest extends StandInTest {
    /**
     * The same Replies object is handed to every LoginDao built in this class.
     */
    private final Replies replies = new Replies();

    /**
     * Every lookup is followed by replies.next(5), and the assertions read dao.ret, dao.msg and
     * headurl only after both calls.
     */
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

    @Test
    public void aClassInEitherListGivesTheRightWhicheverReplyComesLast() throws Exception {
        LoginDao dao = new LoginDao(replies);
        // the joined classes, then an empty list of classes without a teacher
        dao.netTag = 0;
        // netTag is set to 0 before each pair, so each pair is judged on its own replies and not
        // on top of the pair before.
        dao.onRequestSuccess(JsonUtil.json2node("{\"ret\":0,\"msg\":\"ok\",\"data\":[{\"bjid\":\"201\"}]}"), 6);
        dao.onRequestSuccess(JsonUtil.json2node("{\"ret\":0,\"msg\":\"ok\",\"data\":[]}"), 6);
        // One class in either list is enough for true, even though the empty reply arrives after
        // it.
        assertTrue(App.isApply);
        assertTrue(Arad.preferences.getBoolean("isApply"));
        // both empty
        dao.netTag = 0;
        dao.onRequestSuccess(JsonUtil.json2node("{\"ret\":0,\"msg\":\"ok\",\"data\":[]}"), 6);
        dao.onRequestSuccess(JsonUtil.json2node("{\"ret\":0,\"msg\":\"ok\",\"data\":[]}"), 6);
        // Only when both lists are empty does the flag fall back to false, in memory and in
        // preferences alike.
        assertFalse(App.isApply);
        assertFalse(Arad.preferences.getBoolean("isApply"));
    }
}
