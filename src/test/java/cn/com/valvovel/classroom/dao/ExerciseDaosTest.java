/*
 * Runs two data access calls against a Replies host, first for class 201 and then for class 202.
 * For class 201, XitiDao gets status 1 and the exercise fields and stores PC_xtid, which then
 * feeds PostPicDao.getAnsStatus. For class 202, status 0 comes with an info message, tg stays null
 * and PC_xtid reads empty. Each request is followed by host.next before its fields are read.
 */
package cn.com.valvovel.classroom.dao;

import com.talroro.arad.Arad;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.com.valvovel.StandInTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** XitiDao.getTx fetches the exercise the class's teacher published; PostPicDao.getAnsStatus its buzzer status. */
@RunWith(RobolectricTestRunner.class)
public class ExerciseDaosTest extends StandInTest {
    private final Replies host = new Replies();

    @Test
    public void publishedExerciseAndItsStatus() throws Exception {
        XitiDao xiti = new XitiDao(host);
        xiti.getTx("201", "1001");
        host.next(5);
        assertEquals(1, xiti.status);
        assertEquals("1+1=?", xiti.tg);
        assertEquals("danxt", xiti.tx);
        assertEquals("4", xiti.ks);
        assertEquals("B", xiti.answer);
        assertEquals("5001", Arad.preferences.getString("PC_xtid"));

        PostPicDao status = new PostPicDao(host);
        // The status query reuses the PC_xtid that getTx just stored, together with PC_kcid and
        // PC_ytlx from the same preferences.
        status.getAnsStatus(Arad.preferences.getString("PC_xtid"), Arad.preferences.getString("PC_kcid"), "201",
                Arad.preferences.getString("PC_ytlx"));
        host.next(2);
        assertEquals("0", status.getStatus());
        assertEquals("1", status.getData());
    }

    @Test
    public void noExerciseAndUnknownExercise() throws Exception {
        XitiDao xiti = new XitiDao(host);
        xiti.getTx("202", "1001");
        host.next(5);
        assertEquals(0, xiti.status);
        assertEquals("暂无习题", xiti.info);
        assertNull(xiti.tg);
        assertEquals("", Arad.preferences.getString("PC_xtid"));

        PostPicDao status = new PostPicDao(host);
        // Ids for an exercise the server does not know give status 1, an info message and empty
        // data.
        status.getAnsStatus("5002", "7001", "201", "9001");
        host.next(2);
        assertEquals("1", status.getStatus());
        assertEquals("习题不存在", status.getInfo());
        assertEquals("", status.getData());
    }
}
