/*
 * Tests the per-user data kept on the application singleton: saving and reading the logged-in
 * person, clearing user data, saving an area, and reading back the organisation tree. Each test
 * works on GlobalApplication.getInstance() and passes the app itself as the context. The last test
 * writes through UserDao and reads through the chat helper, so it checks that both sides agree on
 * the same stored rows.
 */
package com.crm.app;

import com.crm.app.android.GlobalApplication;
import com.crm.app.bean.CryptonyBean;
import com.crm.app.bean.UserBean;
import com.crm.app.bean.locationdetailed;
import com.crm.app.chatUilts.HXSDKHelperModer;
import com.crm.app.chatUilts.chatDb.UserDao;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class GlobalApplicationTest extends AppTest {

    /**
     * Builds a person with a fixed area (province 44, city 4403, zone 440305, county 44030501), so
     * a test can tell the person's own area from an area saved later; only sign, uid and the chat
     * login vary between calls.
     */
    private static CryptonyBean person(String sign, String uid, String hxName, String hxPwd) {
        CryptonyBean bean = new CryptonyBean();
        bean.setSign(sign);
        bean.setUid(uid);
        bean.setProvince("44");
        bean.setCity_id("4403");
        bean.setZone_id("440305");
        bean.setCounty_id("44030501");
        bean.setHx_username(hxName);
        bean.setHx_password(hxPwd);
        return bean;
    }

    @Test
    public void savedPersonComesBackAndEmptyChatCredentialsKeepTheStoredOnes() {
        GlobalApplication app = GlobalApplication.getInstance();
        app.savePerson(person("s1", "7", "crm1", "p1"), app);
        // The second save has an empty chat user name and a null password. The reads below expect
        // sign and uid to take the newer s2 and 8, while crm1 and p1 from the first save stay.
        app.savePerson(person("s2", "8", "", null), app);

        CryptonyBean got = app.getPerson(app);
        assertEquals("s2", got.getSign());
        assertEquals("8", got.getUid());
        assertEquals("44", got.getProvince_id());
        assertEquals("4403", got.getCity_id());
        assertEquals("440305", got.getZone_id());
        assertEquals("44030501", got.getCounty_id());
        assertEquals("crm1", got.getHx_username());
        assertEquals("p1", got.getHx_password());
    }

    @Test
    public void nothingSavedOrSignNGivesNoPerson() {
        GlobalApplication app = GlobalApplication.getInstance();
        // With nothing saved, getPerson gives null. A person saved with the sign N is also
        // expected to read back as null.
        assertNull(app.getPerson(app));
        app.savePerson(person("N", "N123", "crm1", "p1"), app);
        assertNull(app.getPerson(app));
    }

    @Test
    public void clearUserDataForgetsThePersonAndTheAreaButKeepsChatCredentials() {
        GlobalApplication app = GlobalApplication.getInstance();
        app.savePerson(person("s1", "7", "crm1", "p1"), app);
        // After clearUserData the person reads as null and the area's city, province and county
        // read as "-1". A later save with empty chat credentials still brings back crm1 and p1.
        app.clearUserData(app);

        assertNull(app.getPerson(app));
        locationdetailed area = app.getLocationDetailed(app);
        assertEquals("-1", area.getCity_id());
        assertEquals("-1", area.getProvince_id());
        assertEquals("-1", area.getCounty_id());

        app.savePerson(person("s3", "9", "", ""), app);
        assertEquals("crm1", app.getPerson(app).getHx_username());
        assertEquals("p1", app.getPerson(app).getHx_password());
    }

    @Test
    public void chosenAreaSharesCityAndProvinceWithThePerson() {
        GlobalApplication app = GlobalApplication.getInstance();
        app.savePerson(person("s1", "7", "crm1", "p1"), app);
        locationdetailed area = new locationdetailed();
        area.setProvince_id("45");
        area.setCity_id("4501");
        area.setZone_id("450102");
        area.setCounty_id("45010201");
        // The saved area is expected to replace the person's province and city with 45 and 4501.
        // The person's zone and county stay 440305 and 44030501, while the area itself keeps zone
        // 450102.
        app.saveLocationDetailed(area, app);

        CryptonyBean got = app.getPerson(app);
        assertEquals("45", got.getProvince_id());
        assertEquals("4501", got.getCity_id());
        assertEquals("440305", got.getZone_id());
        assertEquals("44030501", got.getCounty_id());
        assertEquals("450102", app.getLocationDetailed(app).getZone_id());
    }

    @Test
    public void orgTreeSavedByUserDaoIsReadBackByTheChatHelper() {
        UserBean dept = new UserBean();
        dept.setId(2);
        dept.setParent_id(1);
        dept.setCompany_name("销售部");
        UserBean person = new UserBean();
        person.setId(21);
        person.setParent_id(2);
        person.setNickname("张伟");
        person.setHx_username("crm13800138001");
        person.setPhone("13800138001");
        // The department (id 2) and the person under it (parent_id 2) are written through UserDao
        // on the Robolectric application.
        new UserDao(RuntimeEnvironment.getApplication()).saveframeworklist(Arrays.asList(dept, person));

        HXSDKHelperModer helper = helper();
        List<UserBean> tree = helper.getframeworklist();
        // Arrays.asList gives a fixed-size list that is not a java.util.ArrayList, so this
        // assertion requires the helper to return a real ArrayList.
        assertTrue(tree instanceof ArrayList);
        assertEquals(2, tree.size());
        // The lookup is by chat user name; a name that no row has gives null.
        UserBean found = helper.getFrameworkUserbean("crm13800138001");
        assertEquals("张伟", found.getNickname());
        assertEquals(2, found.getParent_id());
        assertNull(helper.getFrameworkUserbean("nobody"));
    }
}
