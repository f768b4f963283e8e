/*
 * Tests the client-visit form, the client list, the area chooser and the client editor against the
 * CRM server replacement, with a location read from the "amap.location" property that here() sets
 * and nowhere() clears. areaChosen() stores an area the way choosing one does, so list screens
 * load without passing through the chooser; choose() taps through the chooser's city, zone and
 * county levels and returns its result; scrollToEnd() triggers the list's next page. A result from
 * a started screen is handed back either with receiveResult or by running the caller's controller
 * through pause, stop, restart and resume, depending on which of the two the test relies on. The
 * photo statics and OverallData.uploads are cleared before each test, because the photo helpers
 * wait on the number of uploads.
 */
package com.crm.app;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.crm.app.activity.ChooseLocationActivity;
import com.crm.app.activity.ClientListActivity;
import com.crm.app.activity.ClientShopActivity;
import com.crm.app.activity.MapActivity;
import com.crm.app.activity.UpdateClientele;
import com.crm.app.activity.WCSActivity;
import com.crm.app.android.GlobalApplication;
import com.crm.app.bean.locationdetailed;
import com.crm.app.entity.IntentConstants;
import com.crm.app.entity.OverallData;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zhy.http.okhttp.OkHttpClientManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ClientTest extends AppTest {

    @Before
    public void here() {
        // Set before any screen starts, so that location lookups during the test return HERE.
        System.setProperty("amap.location", HERE);
        // photo() waits until exactly one upload is counted, so an entry left over from an earlier
        // test would end that wait before the new upload.
        OverallData.uploads.clear();
        IntentConstants.PHOTO_LIST.clear();
        IntentConstants.PHOTO_FLAG = false;
    }

    @After
    public void nowhere() {
        // Cleared so that a later test which sets nothing gets no location.
        System.clearProperty("amap.location");
    }

    /** The client area as choosing it leaves it: 深圳市 南山区 粤海街道. */
    protected void areaChosen() {
        locationdetailed area = new locationdetailed();
        area.setProvince_id("440000");
        area.setCity_id("440300");
        area.setZone_id("440305");
        area.setCounty_id("440305001");
        GlobalApplication.getInstance().saveLocationDetailed(area, GlobalApplication.getInstance());
    }

    /** In the area chooser: taps a city, a zone and a county, and returns the chooser's answer. */
    protected static Intent choose(ChooseLocationActivity chooser, int city, int zone, int county) {
        // The cities arrive over HTTP, so the list is empty until its adapter is set; it is laid
        // out so getChildAt returns row views.
        ListView cities = chooser.findViewById(R.id.lv_city_list);
        waitFor(() -> cities.getAdapter() != null);
        laidOut(cities, 2000);
        cities.performItemClick(cities.getChildAt(city), city, city);
        ExpandableListView zones = chooser.findViewById(R.id.expand_content_list);
        laidOut(zones, 2000);
        // Tapping a zone expands that group, so the list is laid out again before its counties
        // become children.
        zones.performItemClick(zones.getChildAt(zone), zone, zone);
        laidOut(zones, 2000);
        // getFlatListPosition turns a (zone, county) pair into the row index in the visible list;
        // with only zone 1 open, county 0 of zone 1 sits at flat row 2, after zone 0 and zone 1.
        int at = zones.getFlatListPosition(ExpandableListView.getPackedPositionForChild(zone, county));
        zones.performItemClick(zones.getChildAt(at), at, at);
        // Choosing a county finishes the chooser with RESULT_OK, and its result intent is what
        // callers hand back to the screen that asked.
        assertTrue(chooser.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
        return shadowOf(chooser).getResultIntent();
    }

    /** Scrolls a list to its last row and lets it come to rest there. */
    protected static void scrollToEnd(ListView list) {
        // setSelection only moves the list; the idle scroll state is sent to its listener by hand
        // so that the paging code runs as it would after a real scroll.
        list.setSelection(list.getAdapter().getCount() - 1);
        laidOut(list, 20000);
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /**
     * The visit goes through every part of the form: location, photo failure, client, map place,
     * type tab, upload and submit, and then the same form under an expired session.
     */
    @Test
    public void aClientVisitIsRecordedWithItsClientPlaceTypeAndPhotoAndThenListed() throws Exception {
        loggedIn("13800138001");
        areaChosen();
        ActivityController<WCSActivity> wcs = Robolectric.buildActivity(WCSActivity.class, openApp("客户拜访")).setup();
        // a visit left with a photo and without submitting sends nothing with the next one
        wcs.get().findViewById(R.id.work_add).performClick();
        ClientShopActivity left = next(wcs.get(), ClientShopActivity.class).get();
        photo(left, R.id.cs_rv);
        // Leaving with back finishes the form without submitting, and the single upload awaited by
        // the later photo() and the single file saved show that the left photo was dropped.
        left.findViewById(R.id.back).performClick();
        assertTrue(left.isFinishing());
        wcs.get().findViewById(R.id.work_add).performClick();
        ActivityController<ClientShopActivity> shop = next(wcs.get(), ClientShopActivity.class);
        ClientShopActivity visit = shop.get();
        TextView time = visit.findViewById(R.id.cs_time);
        // The time is filled in asynchronously, and the address name joins the street and number
        // parts of HERE, so 人民大道 and 200号 become 人民大道200号.
        waitFor(() -> time.length() > 0);
        assertEquals("人民大道200号", text(visit, R.id.cs_addname));
        // a photo that cannot be uploaded is told of and taken off again
        server.offline = true;
        pickPhoto(visit, R.id.cs_rv);
        waitForToast(visit.getString(R.string.No_network));
        server.offline = false;
        // After the failed upload only the first cell, the one tapped to add a photo, is left in
        // the grid.
        assertEquals(1, ((RecyclerView) visit.findViewById(R.id.cs_rv)).getAdapter().getItemCount());

        // the client, picked from the clients of the area
        visit.findViewById(R.id.select_client).performClick();
        ClientListActivity clients = next(visit, ClientListActivity.class).get();
        ListView list = clients.findViewById(R.id.list);
        // The stored area has two clients; tapping the first finishes the list screen.
        waitFor(() -> list.getAdapter().getCount() == 2);
        laidOut(list, 2000);
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertTrue(clients.isFinishing());
        // The controller is run through pause, stop, restart and resume so the form runs its
        // resume and shows the client just chosen.
        shop.pause().stop().restart().resume();
        assertEquals("钱老板", text(visit, R.id.cs_name));

        // the place, picked on the map around the fix
        visit.findViewById(R.id.cs_map).performClick();
        // Peeking leaves the intent queued so next() can still build the map screen, while the
        // peeked intent is what receiveResult needs later.
        Intent mapIntent = shadowOf(visit).peekNextStartedActivityForResult().intent;
        MapActivity map = next(visit, MapActivity.class).get();
        RecyclerView places = map.findViewById(R.id.map_list);
        waitFor(() -> places.getAdapter() != null && places.getAdapter().getItemCount() > 0);
        laidOut(places, 2000);
        // Tapping the second place sets the map's result, and its code and intent are copied back
        // into the form as the system would deliver them.
        places.findViewHolderForAdapterPosition(1).itemView.performClick();
        shadowOf(visit).receiveResult(mapIntent, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
        String place = screenText(visit);
        assertTrue(place, place.contains("上海博物馆") && place.contains("黄浦区人民大道201号"));

        // the type tab
        visit.findViewById(R.id.down_order).performClick();

        // a photo from the album, uploaded at once
        photo(visit, R.id.cs_rv);

        visit.findViewById(R.id.cs_submit).performClick();
        waitFor(visit::isFinishing);
        // Index 0 is the only visit the server holds, because the form that was left submitted
        // nothing.
        JsonObject saved = server.table("visits").get(0).getAsJsonObject();
        assertEquals("钱老板", saved.get("name").getAsString());
        assertEquals("下单", saved.get("content").getAsString());
        assertEquals("上海博物馆", saved.get("shop_name").getAsString());
        assertEquals("黄浦区人民大道201号", saved.get("address").getAsString());
        assertEquals(1, saved.getAsJsonArray("files").size());

        // back on the visits, the new visit is listed
        wcs.pause().stop().restart().resume();
        RecyclerView work = wcs.get().findViewById(R.id.work_rv);
        waitFor(() -> laidOut(work, 2000).contains("钱老板"));
        assertEquals(1, work.getAdapter().getItemCount());
        assertTrue(laidOut(work, 2000).contains("下单"));

        // the session is gone: a photo's upload is refused with the server's message and no photo is kept
        server.reset();
        wcs.get().findViewById(R.id.work_add).performClick();
        ClientShopActivity late = next(wcs.get(), ClientShopActivity.class).get();
        pickPhoto(late, R.id.cs_rv);
        waitForToast("登录已失效，请重新登录");
        // The refused upload leaves nothing in OverallData.uploads.
        assertEquals(0, OverallData.uploads.size());
        // and the visit, refused, stays on the screen with the server's message
        ShadowToast.reset();
        // A client name is typed so the form's own check passes and the request reaches the
        // server.
        type(late, R.id.cs_name, "钱老板");
        late.findViewById(R.id.cs_submit).performClick();
        waitForToast("登录已失效，请重新登录");
        assertFalse(late.isFinishing());
    }

    /**
     * Each row shows the client's order, registration, login source and verification states, and a
     * search key narrows the list.
     */
    @Test
    public void theClientsOfTheChosenAreaAreListedWithTheirStateAndSearched() {
        loggedIn("13800138001");
        areaChosen();
        Intent open = openApp("客户名单");
        assertEquals(ClientListActivity.class.getName(), open.getComponent().getClassName());
        ClientListActivity clients = Robolectric.buildActivity(ClientListActivity.class, open).setup().get();
        ListView list = clients.findViewById(R.id.list);
        waitFor(() -> list.getAdapter().getCount() == 2);
        String shown = laidOut(list, 2000);
        assertTrue(shown, shown.contains("佳佳超市") && shown.contains("钱老板") && shown.contains("南山区海德三道18号")
                && shown.contains("未下过单") && shown.contains("已注册") && shown.contains("微信") && shown.contains("未验证"));
        assertTrue(shown, shown.contains("好邻居便利店") && shown.contains("已下过单") && shown.contains("app登录")
                && shown.contains("已验证") && shown.contains("2024-05-20 09:15"));

        type(clients, R.id.query, "便利");
        clients.findViewById(R.id.search_bt).performClick();
        waitFor(() -> list.getAdapter().getCount() == 1);
        shown = laidOut(list, 2000);
        assertTrue(shown, shown.contains("好邻居便利店") && !shown.contains("佳佳超市"));

        // a client without a shop name or an address, scrolled back to in a row that showed another client
        JsonObject bare = server.table("customers").get(0).getAsJsonObject();
        // The copy of the first client gets a new uid and empty shop name and address before it is
        // stored.
        bare.addProperty("uid", "2100");
        bare.addProperty("nickname", "吴老板");
        bare.addProperty("shop_name", "");
        bare.addProperty("address", "");
        server.add("customers", bare);
        type(clients, R.id.query, "老板");
        clients.findViewById(R.id.search_bt).performClick();
        waitFor(() -> list.getAdapter().getCount() == 3);
        // With a list only 100 px high, one or two rows are children at a time, so the row views
        // are reused as the selection moves from row to row; the last pass returns to row 0, and
        // the checks below show that no shop name or address from another client stayed in the
        // reused row.
        for (int row : new int[]{0, 1, 2, 0}) {
            list.setSelection(row);
            shown = laidOut(list, 100);
        }
        assertTrue(shown, shown.contains("吴老板") && !shown.contains("佳佳超市") && !shown.contains("海德三道"));

        // a search without hits leaves none of the rows of the one before
        type(clients, R.id.query, "无此客户");
        clients.findViewById(R.id.search_bt).performClick();
        // An empty result must empty the adapter, not keep the rows of the last search.
        waitFor(() -> list.getAdapter().getCount() == 0);
    }

    /**
     * Without a stored area the list only asks for one; the area chosen is loaded at once and is
     * still used by a fresh list screen.
     */
    @Test
    public void choosingTheAreaReloadsTheListAndIsKeptForTheNextTime() {
        loggedIn("13800138001");
        ActivityController<ClientListActivity> first = Robolectric.buildActivity(ClientListActivity.class).setup();
        ClientListActivity clients = first.get();
        assertTrue(screenText(clients).contains("请先筛选"));

        clients.findViewById(R.id.ll_right).performClick();
        Intent asked = shadowOf(clients).peekNextStartedActivityForResult().intent;
        ChooseLocationActivity chooser = next(clients, ChooseLocationActivity.class).get();
        ListView cities = chooser.findViewById(R.id.lv_city_list);
        waitFor(() -> cities.getAdapter() != null);
        String areas = laidOut(cities, 2000);
        assertTrue(areas, areas.contains("深圳市") && areas.contains("广州市"));
        // (0, 1, 0) is the first city, its second zone and that zone's first county, whose name
        // comes back as the "rowBeancontent" extra.
        Intent answer = choose(chooser, 0, 1, 0);
        assertEquals("福田街道", answer.getStringExtra("rowBeancontent"));
        shadowOf(clients).receiveResult(asked, Activity.RESULT_OK, answer);
        ListView list = clients.findViewById(R.id.list);
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertTrue(laidOut(list, 2000).contains("福田百货"));

        // The first list screen is destroyed before a new one is built, so the second load can
        // only come from the stored area.
        first.pause().stop().destroy();
        ClientListActivity again = Robolectric.buildActivity(ClientListActivity.class).setup().get();
        ListView kept = again.findViewById(R.id.list);
        waitFor(() -> kept.getAdapter().getCount() == 1);
        assertTrue(laidOut(kept, 2000).contains("福田百货"));

        // a first zone without counties, then a first city without zones: the others are still chosen
        JsonObject shenzhen = ((JsonObject) ReflectionHelpers.getField(server, "db")).getAsJsonArray("areas").get(0).getAsJsonObject();
        shenzhen.getAsJsonArray("children").get(0).getAsJsonObject().add("children", new JsonArray());
        // With the first zone emptied, the chooser still reaches the county of the second zone;
        // with the first city emptied, city 1 gives its own county.
        assertEquals("福田街道", choose(Robolectric.buildActivity(ChooseLocationActivity.class).setup().get(), 0, 1, 0).getStringExtra("rowBeancontent"));
        shenzhen.add("children", new JsonArray());
        assertEquals("石牌街道", choose(Robolectric.buildActivity(ChooseLocationActivity.class).setup().get(), 1, 0, 0).getStringExtra("rowBeancontent"));

        // the session is gone: the server answers with an error and no areas
        server.reset();
        ChooseLocationActivity expired = Robolectric.buildActivity(ChooseLocationActivity.class).setup().get();
        // Nothing on screen changes when the request fails, so the test waits until OkHttp has no
        // running call and idles to deliver its answer before checking that no adapter was set.
        waitFor(() -> OkHttpClientManager.getInstance().getOkHttpClient().getDispatcher().getRunningCallCount() == 0);
        idle();
        assertNull(((ListView) expired.findViewById(R.id.lv_city_list)).getAdapter());
    }

    /**
     * The location opens the map as soon as the form starts; the place picked there becomes the
     * address, and the area comes from the chooser opened inside the form.
     */
    @Test
    public void aClientIsAddedWithTheAddressPickedAroundTheFixAndTheChosenArea() {
        loggedIn("13800138001");
        areaChosen();
        ClientListActivity clients = Robolectric.buildActivity(ClientListActivity.class).setup().get();
        ListView list = clients.findViewById(R.id.list);
        waitFor(() -> list.getAdapter().getCount() == 2);
        clients.findViewById(R.id.addclient).performClick();
        Intent asked = shadowOf(clients).peekNextStartedActivityForResult().intent;
        UpdateClientele add = next(clients, UpdateClientele.class).get();

        // the fix opens the map around it; the picked place is the address
        idle();
        Intent mapIntent = shadowOf(add).peekNextStartedActivityForResult().intent;
        MapActivity map = next(add, MapActivity.class).get();
        // The map is opened around the latitude of HERE, 31.2304.
        assertEquals(31.2304, mapIntent.getDoubleExtra("Latitude", 0), 1e-6);
        RecyclerView places = map.findViewById(R.id.map_list);
        waitFor(() -> places.getAdapter() != null && places.getAdapter().getItemCount() > 2);
        laidOut(places, 2000);
        // The third place is picked, so the address field takes that place's address.
        places.findViewHolderForAdapterPosition(2).itemView.performClick();
        shadowOf(add).receiveResult(mapIntent, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
        assertEquals("黄浦区人民大道300号", text(add, R.id.writelocation));

        type(add, R.id.clientelename, "吴老板");
        type(add, R.id.shopName, "蛇口小卖部");
        type(add, R.id.phone, "13900139009");
        type(add, R.id.comment, "周末营业");
        add.findViewById(R.id.choose_address).performClick();
        Intent where = shadowOf(add).peekNextStartedActivityForResult().intent;
        ChooseLocationActivity chooser = next(add, ChooseLocationActivity.class).get();
        // (0, 0, 1) picks the second county of the first zone, which differs from the county
        // stored by areaChosen.
        shadowOf(add).receiveResult(where, Activity.RESULT_OK, choose(chooser, 0, 0, 1));
        assertEquals("所在地区:蛇口街道", text(add, R.id.locationdetailed));

        add.findViewById(R.id.ll_right).performClick();
        waitFor(add::isFinishing);
        assertEquals("添加成功!", ShadowToast.getTextOfLatestToast());
        // The server holds five clients after a reset, so the new one is the sixth, at index 5,
        // and carries the county picked in the form.
        JsonObject saved = server.table("customers").get(5).getAsJsonObject();
        assertEquals("440305002", saved.get("county_id").getAsString());
        assertEquals("周末营业", saved.get("description").getAsString());

        // the list reloads the area chosen last
        shadowOf(clients).receiveResult(asked, shadowOf(add).getResultCode(), new Intent());
        waitFor(() -> list.getAdapter().getCount() == 2 && laidOut(list, 2000).contains("蛇口小卖部"));
        assertTrue(laidOut(list, 2000).contains("海湾杂货铺"));
    }

    /**
     * Opening a stored client shows its fields without letting them be edited.
     */
    @Test
    public void aClientIsShownReadOnly() {
        loggedIn("13800138001");
        areaChosen();
        ClientListActivity clients = Robolectric.buildActivity(ClientListActivity.class).setup().get();
        ListView list = clients.findViewById(R.id.list);
        waitFor(() -> list.getAdapter().getCount() == 2);
        laidOut(list, 2000);
        list.performItemClick(list.getChildAt(1), 1, 1);
        UpdateClientele client = next(clients, UpdateClientele.class).get();
        EditText name = client.findViewById(R.id.clientelename);
        waitFor(() -> name.length() > 0);
        String shown = screenText(client);
        assertTrue(shown, shown.contains("赵老板") && shown.contains("好邻居便利店") && shown.contains("13900139001")
                && shown.contains("南山区科技园南路1号") && shown.contains("每周二补货"));
        assertEquals(View.VISIBLE, client.findViewById(R.id.statecheck).getVisibility());
        assertNull(name.getKeyListener());
        // The area button is disabled, and the form starts no map even though a location is set.
        assertFalse(client.findViewById(R.id.choose_address).isEnabled());
        assertNull(shadowOf(client).getNextStartedActivity());
    }

    /**
     * Without an area the list stays empty; with twelve clients the first page holds ten, and the
     * next page comes only with a scroll.
     */
    @Test
    public void clientsArePagedAndAnAreaIsNeededFirst() {
        loggedIn("13800138001");
        ClientListActivity none = Robolectric.buildActivity(ClientListActivity.class).setup().get();
        idle();
        assertEquals(0, ((ListView) none.findViewById(R.id.list)).getAdapter().getCount());

        areaChosen();
        // Each copy of the first client gets its own uid, shop name and phone; i % 10 gives
        // 13900000001 to 13900000009 and, for i = 10, 13900000000.
        for (int i = 1; i <= 10; i++) {
            JsonObject c = server.table("customers").get(0).getAsJsonObject();
            c.addProperty("uid", String.valueOf(2100 + i));
            c.addProperty("shop_name", "分店" + i);
            c.addProperty("phone", "1390000000" + (i % 10));
            server.add("customers", c);
        }
        ClientListActivity clients = Robolectric.buildActivity(ClientListActivity.class).setup().get();
        ListView list = clients.findViewById(R.id.list);
        waitFor(() -> list.getAdapter().getCount() == 10);
        // The list is laid out 20000 px high so that all ten rows are children.
        assertTrue(laidOut(list, 20000).contains("分店10"));
        // the next page, when the network fails, comes with the next scroll
        server.offline = true;
        // The failed page is only toasted; the next scroll asks for it again and brings the count
        // to 12, and one more scroll only gives the no_more toast.
        scrollToEnd(list);
        waitForToast(clients.getString(R.string.No_network));
        server.offline = false;
        scrollToEnd(list);
        waitFor(() -> list.getAdapter().getCount() == 12);
        assertTrue(laidOut(list, 20000).contains("好邻居便利店"));
        scrollToEnd(list);
        waitForToast(clients.getString(R.string.no_more));
        assertEquals(12, list.getAdapter().getCount());

        // a search is paged from its first page with its key
        type(clients, R.id.query, "店");
        // A search restarts from the first page: 10 of the 11 matching clients, then 1 more.
        clients.findViewById(R.id.search_bt).performClick();
        waitFor(() -> list.getAdapter().getCount() == 10);
        scrollToEnd(list);
        waitFor(() -> list.getAdapter().getCount() == 11);
        String found = laidOut(list, 20000);
        assertTrue(found, found.contains("好邻居便利店") && !found.contains("佳佳超市"));

        // a client opened and closed again: the list starts again from its first page, so no page comes twice
        list.performItemClick(list.getChildAt(0), 0, 0);
        shadowOf(clients).receiveResult(shadowOf(clients).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        waitFor(() -> list.getAdapter().getCount() == 10);
        scrollToEnd(list);
        waitFor(() -> list.getAdapter().getCount() == 12);
    }

    @Test
    public void aNewClientNeedsEveryFieldAValidPhoneAndAnArea() {
        loggedIn("13800138001");
        areaChosen();
        // With the property cleared there is no location, so the form opens no map.
        System.clearProperty("amap.location");
        UpdateClientele add = Robolectric.buildActivity(UpdateClientele.class, new Intent().putExtra("flag", true)).setup().get();
        idle();
        assertNull(shadowOf(add).getNextStartedActivity()); // no fix, no map: the address is typed
        String[][] steps = {{"clientelename", "吴老板", "请填写客户名称"}, {"shopName", "蛇口小卖部", "请填写店铺名称"},
                {"writelocation", "蛇口路1号", "请填写地址"}, {"phone", "1390013900", "请填写手机号"}, {"phone", "13900139001", "请输入正确手机号"}};
        // Each save shows the toast for the first field still missing and the step then fills that
        // field: name, shop, address, a ten-digit phone that only passes the empty check, and then
        // an eleven-digit phone.
        for (String[] step : steps) {
            add.findViewById(R.id.ll_right).performClick();
            assertEquals(step[2], ShadowToast.getTextOfLatestToast());
            // getIdentifier turns the field name in the step into its view id, so the table can
            // name the fields it fills.
            type(add, add.getResources().getIdentifier(step[0], "id", add.getPackageName()), step[1]);
        }
        add.findViewById(R.id.ll_right).performClick();
        // An area stored by areaChosen is not enough; the form needs an area chosen within it.
        assertEquals("请选择地址", ShadowToast.getTextOfLatestToast());

        // the same phone as a stored client: the server refuses it
        add.findViewById(R.id.choose_address).performClick();
        Intent where = shadowOf(add).peekNextStartedActivityForResult().intent;
        // The phone typed last belongs to a stored client, so the server refuses the save and the
        // client count stays at five.
        shadowOf(add).receiveResult(where, Activity.RESULT_OK, choose(next(add, ChooseLocationActivity.class).get(), 0, 0, 0));
        add.findViewById(R.id.ll_right).performClick();
        waitForToast("该客户已存在");
        assertFalse(add.isFinishing());
        assertEquals(5, server.table("customers").size());
    }
}
