/*
 * Robolectric tests of the distributor list, a distributor's goods screen and the order search and
 * details screens. The goods tests cover search, the two-level category window, the price, sort
 * and date edit dialog, and paging. The order tests cover search, QR scanning and the details
 * screen. Each test logs in, starts an activity, drives it through its views and waits for the
 * test server's answers. Setting server.offline before a request makes that request fail; clearing
 * it before the retry lets the next one succeed. The server's tables are read afterwards to check
 * what an edit stored, and they are grown to force paging.
 */
package com.crm.app;

import android.app.Dialog;
import android.content.Intent;
import android.hardware.Camera;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.crm.app.activity.CommodityActivity;
import com.crm.app.bean.CryptonyBean;
import com.crm.app.activity.MyMerchantActivity;
import com.crm.app.activity.OrderInfo_Activity;
import com.crm.app.activity.OrderTransactionAcitvity;
import com.crm.app.zxing.CaptureActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.zhy.http.okhttp.OkHttpClientManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GoodsOrderTest extends AppTest {

    /**
     * Passes the distributor as the agent_id extra, and setup() runs the screen through its start
     * so its first goods load begins.
     */
    private CommodityActivity goodsOf(String agent) {
        return Robolectric.buildActivity(CommodityActivity.class, new Intent().putExtra("agent_id", agent)).setup().get();
    }

    @Test
    public void myDistributorsAreListedAndOneOpensItsGoods() {
        loggedIn("13800138001");
        Intent open = openApp("我的配送商");
        assertEquals(MyMerchantActivity.class.getName(), open.getComponent().getClassName());
        // the first load fails; a pull on the list (its spinner stopped) brings the distributors
        server.offline = true;
        // Built while offline, so the first load must end in the No_network toast.
        MyMerchantActivity merchants = Robolectric.buildActivity(MyMerchantActivity.class, open).setup().get();
        waitForToast(merchants.getString(R.string.No_network));
        SwipeRefreshLayout pull = merchants.findViewById(R.id.merchant_sw);
        // The network comes back only after the failed load's spinner has stopped, so the
        // distributors shown below come from the manual refresh.
        waitFor(() -> !pull.isRefreshing());
        server.offline = false;
        merchants.onRefresh(); // what the layout calls when the list is pulled down
        RecyclerView list = merchants.findViewById(R.id.my_merchant_rv);
        waitFor(() -> list.getAdapter() != null);
        String shown = laidOut(list, 2000);
        assertEquals("我的配送商", text(merchants, R.id.head_title));
        assertTrue(shown, shown.contains("姓名: 鲜达配送") && shown.contains("电话: 13700137001")
                && shown.contains("地址: 南山区西丽物流园3栋") && shown.contains("配送范围：南山区、福田区") && shown.contains("姓名: 顺通商贸"));

        // Position 1 is the second distributor; its id 3002 must travel to the goods screen as
        // agent_id.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.item_mer_L).performClick();
        Intent goods = shadowOf(merchants).getNextStartedActivity();
        assertEquals(CommodityActivity.class.getName(), goods.getComponent().getClassName());
        assertEquals("3002", goods.getStringExtra("agent_id"));
    }

    @Test
    public void aDistributorsGoodsAreSearchedAndFilteredByCategory() {
        loggedIn("13800138001");
        CommodityActivity goods = goodsOf("3001");
        RecyclerView list = goods.findViewById(R.id.commodity_rv);
        // Distributor 3001 has five goods in the server data.
        waitFor(() -> list.getAdapter().getItemCount() == 5);
        String shown = laidOut(list, 3000);
        // The indexOf comparison checks row order as well as content: 可乐 must come before 雪碧.
        assertTrue(shown, shown.indexOf("可乐 330ml") < shown.indexOf("雪碧 330ml") && shown.contains("库存: 240")
                && shown.contains("¥3.00") && shown.contains("市场价:¥3.50") && shown.contains("生产日期:2024-04-01"));
        // The edit area is expected to be hidden on the third row but shown on the first.
        assertEquals(View.GONE, list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.liner_compile).getVisibility());
        assertEquals(View.VISIBLE, list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.liner_compile).getVisibility());

        type(goods, R.id.edittext, "茶");
        goods.findViewById(R.id.search_type).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertTrue(laidOut(list, 3000).contains("冰红茶 500ml"));
        // The search text is cleared again before the category window is used.
        type(goods, R.id.edittext, "");

        // the category window: top level on the left, its children on the right
        goods.findViewById(R.id.shoppingtype).performClick();
        View window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ListView left = window.findViewById(R.id.leftlistview), right = window.findViewById(R.id.rightlistview);
        String tops = laidOut(left, 1000);
        assertTrue(tops, tops.contains("饮料") && tops.contains("3") && tops.contains("休闲零食"));
        // Before any choice, the right list holds the children of the first top category, such as
        // 碳酸饮料.
        assertTrue(laidOut(right, 1000).contains("碳酸饮料"));
        // Choosing the second top category (休闲零食) must swap the right list to its children and
        // drop the drink children.
        left.performItemClick(left.getChildAt(1), 1, 1);
        String children = laidOut(right, 1000);
        assertTrue(children, children.contains("饼干") && children.contains("坚果") && !children.contains("茶饮料"));
        // Choosing a child must close the window and narrow the goods to the single matching item.
        right.performItemClick(right.getChildAt(1), 1, 1);
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        waitFor(() -> laidOut(list, 3000).contains("混合坚果 250g"));
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void aGoodsRowsPriceSortAndProductionDateAreEdited() {
        loggedIn("13800138001");
        CommodityActivity goods = goodsOf("3001");
        RecyclerView list = goods.findViewById(R.id.commodity_rv);
        waitFor(() -> list.getAdapter().getItemCount() == 5);
        laidOut(list, 3000);
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.liner_compile).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        assertEquals("3.00", ((EditText) edit.findViewById(R.id.sellingprice)).getText().toString());
        assertEquals("市场价：￥3.50", ((TextView) edit.findViewById(R.id.marketvalue)).getText().toString());
        // The dialog opens on the current price 3.00 and shows the allowed range 2.50 to 4.00 next
        // to the market price 3.50.
        assertEquals("售价范围：¥2.50 - ¥4.00", ((TextView) edit.findViewById(R.id.reminder)).getText().toString());
        ((EditText) edit.findViewById(R.id.sellingprice)).setText("3.20");
        ((EditText) edit.findViewById(R.id.sort)).setText("6");

        edit.findViewById(R.id.time).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        DatePicker date = find(picker.getWindow().getDecorView(), DatePicker.class);
        // DatePicker months count from zero, so month 4 is May and the field must read 2024/05/20.
        date.updateDate(2024, 4, 20);
        ((android.app.AlertDialog) picker).getButton(Dialog.BUTTON_POSITIVE).performClick();
        // Lets the work posted by the date button run before the field is read.
        idle();
        assertEquals("2024/05/20", ((TextView) edit.findViewById(R.id.time)).getText().toString());

        edit.findViewById(R.id.stock_ok).performClick();
        // The result arrives in a new dialog, so the wait is for a latest dialog that is not the
        // edit dialog and has a message view.
        waitFor(() -> ShadowDialog.getLatestDialog() != edit && ShadowDialog.getLatestDialog().findViewById(R.id.tilte_dialog_message) != null);
        assertEquals("修改成功", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tilte_dialog_message)).getText().toString());
        String shown = laidOut(list, 3000);
        assertTrue(shown, shown.contains("¥3.20") && shown.contains("生产日期:2024/05/20"));
        JsonObject saved = null;
        // Finds goods 4002 in the server's table to confirm the edit reached the server. The
        // price, sort and date are stored as text.
        for (JsonElement e : server.table("goods")) {
            if (e.getAsJsonObject().get("goods_id").getAsString().equals("4002")) saved = e.getAsJsonObject();
        }
        assertEquals("3.20", saved.get("price").getAsString());
        assertEquals("6", saved.get("sort").getAsString());
        assertEquals("2024/05/20", saved.get("production_time").getAsString());
    }

    @Test
    public void ordersAreFoundByNumberOrByScanningTheirCode() throws Exception {
        loggedIn("13800138001");
        Intent open = openApp("客户交易");
        assertEquals(OrderTransactionAcitvity.class.getName(), open.getComponent().getClassName());
        OrderTransactionAcitvity orders = Robolectric.buildActivity(OrderTransactionAcitvity.class, open).setup().get();
        RecyclerView list = orders.findViewById(R.id.search_order_xcrecy);
        // The partial number 202405 must match three orders, listed newest first, as the indexOf
        // comparison checks.
        type(orders, R.id.search_order, "202405");
        orders.findViewById(R.id.search).performClick();
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        String shown = laidOut(list, 2000);
        assertTrue(shown, shown.indexOf("202405150003") < shown.indexOf("202405060001") && shown.contains("在线支付")
                && shown.contains("货到现金支付") && shown.contains("货到POS机支付") && shown.contains("2024-05-12 14:05"));

        // the scanner reads the code on a printed order from the camera's preview
        orders.findViewById(R.id.add).performClick();
        // The started intent is only peeked, not taken, so the scan result can later be delivered
        // against it.
        Intent scan = shadowOf(orders).peekNextStartedActivityForResult().intent;
        CaptureActivity capture = next(orders, CaptureActivity.class).get();
        SurfaceView preview = capture.findViewById(R.id.capture_preview);
        SurfaceHolder holder = preview.getHolder();
        // Robolectric's fake surface holder does not fire its callbacks itself. Calling
        // surfaceCreated on each one tells the capture screen that its preview surface exists
        // before its camera field is read.
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        Camera camera = ReflectionHelpers.getField(capture, "camera");
        Camera.Parameters parameters = camera.getParameters();
        // The preview size is set to 240×240 so that it matches the frame built by frame() with
        // the same width and height.
        parameters.setPreviewSize(240, 240);
        camera.setParameters(parameters);
        shadowOf(camera).invokePreviewCallback(frame("202405120002", 240, 240));
        // A decoded code must finish the capture screen. Its result is then handed back to the
        // orders screen, which puts the number into the search field.
        assertTrue(capture.isFinishing());
        shadowOf(orders).receiveResult(scan, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        assertEquals("202405120002", text(orders, R.id.search_order));

        orders.findViewById(R.id.search).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        // The scanned number matches one order, paid in cash on delivery.
        assertTrue(laidOut(list, 2000).contains("货到现金支付"));

        // a number that no order has: the list of the search before is gone
        type(orders, R.id.search_order, "209901");
        orders.findViewById(R.id.search).performClick();
        waitForToast("没有数据了");
        // Either no adapter was ever set or the earlier results were emptied.
        assertTrue(list.getAdapter() == null || list.getAdapter().getItemCount() == 0);
    }

    @Test
    public void anOrdersDetailsShowItsLinesAndSums() {
        loggedIn("13800138001");
        OrderTransactionAcitvity orders = Robolectric.buildActivity(OrderTransactionAcitvity.class).setup().get();
        RecyclerView list = orders.findViewById(R.id.search_order_xcrecy);
        type(orders, R.id.search_order, "202405060001");
        orders.findViewById(R.id.search).performClick();
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        laidOut(list, 2000);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        OrderInfo_Activity info = next(orders, OrderInfo_Activity.class).get();
        TextView total = info.findViewById(R.id.order_total);
        // The order total is 97.60. The asserts below expect 97.60 minus the 2.00 activity
        // discount, which is 95.60, as both the pay total and the money paid.
        waitFor(() -> total.getText().toString().equals("97.60"));
        String shown = screenText(info);
        assertTrue(shown, shown.contains("订单号：202405060001") && shown.contains("下单时间 : 2024-05-06 10:20")
                && shown.contains("顾客姓名 : 赵老板") && shown.contains("顾客电话 : 13900139001") && shown.contains("南山区科技园南路1号"));
        String lines = laidOut(info.findViewById(R.id.order_info_list), 1000);
        assertTrue(lines, lines.contains("可乐 330ml") && lines.contains("24") && lines.contains("72.00") && lines.contains("苏打饼干 400g"));
        assertEquals("在线支付", text(info, R.id.order_paytype));
        assertEquals("95.60", text(info, R.id.order_paytotal));
        assertEquals("2.00", text(info, R.id.activity_price));
        assertEquals("95.60", text(info, R.id.order_paymoney));
        assertEquals("已支付", text(info, R.id.paystatus));

        // the session is gone: the server answers with an error and no orders, and neither screen falls over
        server.reset();
        orders.findViewById(R.id.search).performClick();
        waitForToast("没有数据了");
        OrderInfo_Activity again = Robolectric.buildActivity(OrderInfo_Activity.class, info.getIntent()).setup().get();
        // Waits until OkHttp has no running calls, so the second details screen's request has
        // finished before its empty pay status is read.
        waitFor(() -> OkHttpClientManager.getInstance().getOkHttpClient().getDispatcher().getRunningCallCount() == 0);
        idle();
        assertEquals("", text(again, R.id.paystatus));
    }

    @Test
    public void goodsAndOrdersLoadTheirNextPageAtTheEndUntilThereIsNoMore() {
        loggedIn("13800138001");
        JsonObject first = server.table("goods").get(0).getAsJsonObject();
        JsonObject order = server.table("orders").get(1).getAsJsonObject();
        // Adds eight goods copied from the first one (ids 4101–4108, names 新品1–新品8, sort 11–18)
        // and eight orders copied from the second one (cart ids 202406010001–202406010008). That
        // makes 13 goods for distributor 3001, and the later 2024 search is expected to find 11
        // orders.
        for (int i = 1; i <= 8; i++) {
            JsonObject g = first.deepCopy();
            g.addProperty("goods_id", String.valueOf(4100 + i));
            g.addProperty("name", "新品" + i);
            g.addProperty("sort", String.valueOf(10 + i));
            server.add("goods", g);
            JsonObject o = order.deepCopy();
            o.addProperty("cart_id", "20240601000" + i);
            server.add("orders", o);
        }
        CommodityActivity goods = goodsOf("3001");
        RecyclerView list = goods.findViewById(R.id.commodity_rv);
        // The first page holds 10 of the 13 goods.
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        // a next page that the network fails comes with the next swipe
        server.offline = true;
        laidOut(list, 400);
        swipeToEnd(list);
        waitForToast(goods.getString(R.string.No_network));
        // After the failed page, the com_cad view must be hidden.
        assertEquals(View.GONE, goods.findViewById(R.id.com_cad).getVisibility());
        server.offline = false;
        laidOut(list, 400);
        swipeToEnd(list);
        // The retried page adds the remaining 3 goods: 10 + 3 = 13.
        waitFor(() -> list.getAdapter().getItemCount() == 13);
        assertTrue(laidOut(list, 20000).contains("新品8"));
        laidOut(list, 400);
        swipeToEnd(list);
        // One more swipe past the last page gives 到底了, and the count stays at 13.
        waitForToast("到底了");
        assertEquals(13, list.getAdapter().getItemCount());

        OrderTransactionAcitvity orders = Robolectric.buildActivity(OrderTransactionAcitvity.class).setup().get();
        RecyclerView found = orders.findViewById(R.id.search_order_xcrecy);
        type(orders, R.id.search_order, "2024");
        orders.findViewById(R.id.search).performClick();
        waitFor(() -> found.getAdapter() != null && found.getAdapter().getItemCount() == 10);
        server.offline = true;
        laidOut(found, 400);
        swipeToEnd(found);
        waitForToast(orders.getString(R.string.No_network));
        SwipeRefreshLayout spinner = orders.findViewById(R.id.swipe_refresh);
        waitFor(() -> !spinner.isRefreshing());
        server.offline = false;
        laidOut(found, 400);
        // The list is scrolled back a little before the swipe, so reaching the end again is a
        // fresh movement toward it.
        found.scrollBy(0, -100);
        swipeToEnd(found);
        // The second page of orders holds the single remaining one: 10 + 1 = 11.
        waitFor(() -> found.getAdapter().getItemCount() == 11);
        laidOut(found, 400);
        swipeToEnd(found);
        waitForToast("没有数据了");
        assertEquals(11, found.getAdapter().getItemCount());
    }

    @Test
    public void aGoodsEditNeedsAPriceAndASortWithinTheAllowedRange() {
        loggedIn("13800138001");
        CommodityActivity goods = goodsOf("3001");
        RecyclerView list = goods.findViewById(R.id.commodity_rv);
        waitFor(() -> list.getAdapter().getItemCount() == 5);
        laidOut(list, 3000);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.liner_compile).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        EditText price = edit.findViewById(R.id.sellingprice), sort = edit.findViewById(R.id.sort);
        // An empty price must be refused by a toast before the sort is checked. An empty sort is
        // refused next, and in both cases the dialog stays open.
        price.setText("");
        edit.findViewById(R.id.stock_ok).performClick();
        assertEquals("销售价格不能为空", ShadowToast.getTextOfLatestToast());
        price.setText("9.90");
        sort.setText("");
        edit.findViewById(R.id.stock_ok).performClick();
        assertEquals("请对货品进行排序", ShadowToast.getTextOfLatestToast());
        assertTrue(edit.isShowing());

        sort.setText("1");
        edit.findViewById(R.id.stock_ok).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != edit && ShadowDialog.getLatestDialog().findViewById(R.id.tilte_dialog_message) != null);
        // A price of 9.90 lies outside 2.50–4.00, so a message dialog reports the range, and
        // neither the list nor the server's price 3.00 changes.
        assertEquals("销售价格须在2.50到4.00之间", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tilte_dialog_message)).getText().toString());
        String shown = laidOut(list, 3000);
        assertTrue(shown, shown.contains("¥3.00") && !shown.contains("¥9.90"));
        assertEquals("3.00", server.table("goods").get(0).getAsJsonObject().get("price").getAsString());
    }

    @Test
    public void anOrderSearchNeedsAKeyAndACancelledScanSaysSo() {
        loggedIn("13800138001");
        OrderTransactionAcitvity orders = Robolectric.buildActivity(OrderTransactionAcitvity.class).setup().get();
        orders.findViewById(R.id.search).performClick();
        // Searching with an empty field is refused with a toast.
        assertEquals("请填写查询订单号", ShadowToast.getTextOfLatestToast());

        orders.findViewById(R.id.ll_right).performClick();
        Intent scan = shadowOf(orders).peekNextStartedActivityForResult().intent;
        CaptureActivity capture = next(orders, CaptureActivity.class).get();
        // Leaving the scanner by its back button hands an empty result intent back. The search
        // field then reads 没有扫描出结果.
        capture.findViewById(R.id.back).performClick();
        shadowOf(orders).receiveResult(scan, shadowOf(capture).getResultCode(), new Intent());
        assertEquals("没有扫描出结果", text(orders, R.id.search_order));
    }

    @Test
    public void theCategoriesComeAfterAFailedLoadAndAnAnswerWithoutGoodsIsSaidUntilGoodsCome() {
        loggedIn("13800138001");
        server.offline = true;
        CommodityActivity goods = goodsOf("3001");
        waitForToast(goods.getString(R.string.No_network));
        // the category window, opened and closed before any categories came
        goods.findViewById(R.id.shoppingtype).performClick();
        goods.findViewById(R.id.shoppingtype).performClick();
        server.offline = false;
        // Clicking refreshlayout reloads the goods and the categories once the network is back.
        goods.findViewById(R.id.refreshlayout).performClick();
        RecyclerView list = goods.findViewById(R.id.commodity_rv);
        waitFor(() -> list.getAdapter().getItemCount() == 5);
        goods.findViewById(R.id.shoppingtype).performClick();
        View window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        String tops = laidOut(window.findViewById(R.id.leftlistview), 1000);
        assertTrue(tops, tops.contains("饮料") && tops.contains("休闲零食"));
        goods.findViewById(R.id.shoppingtype).performClick();

        // the distributor is gone for a while: its answer has no goods, and 暂无商品 shows until goods come again
        JsonObject agent = db().getAsJsonArray("agents").get(0).getAsJsonObject();
        // Renaming agent 3001 to 3009 in the server data leaves requests for 3001 without goods,
        // so commodity_tx must show. Restoring the id must hide it again.
        agent.addProperty("agent_id", "3009");
        goods.findViewById(R.id.refreshlayout).performClick();
        View none = goods.findViewById(R.id.commodity_tx);
        waitFor(() -> none.getVisibility() == View.VISIBLE);
        agent.addProperty("agent_id", "3001");
        goods.findViewById(R.id.refreshlayout).performClick();
        waitFor(() -> none.getVisibility() == View.GONE);

        // no categories at all: the window opens with empty lists
        db().add("categories", new JsonArray());
        CommodityActivity other = goodsOf("3002");
        RecyclerView others = other.findViewById(R.id.commodity_rv);
        waitFor(() -> others.getAdapter().getItemCount() == 1);
        other.findViewById(R.id.shoppingtype).performClick();
        window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(0, ((ListView) window.findViewById(R.id.leftlistview)).getAdapter().getCount());
    }

    @Test
    public void aGoodsRowShowsNeitherThePictureNorTheDateOfTheGoodsItShowedBefore() throws Exception {
        CryptonyBean me = loggedIn("13800138001");
        // peanuts is copied from the first goods before it is changed into juice. It keeps no
        // picture of its own and gets an empty production time. Adding both makes 5 + 2 = 7 rows.
        JsonObject juice = server.table("goods").get(0).getAsJsonObject(), peanuts = juice.deepCopy();
        juice.addProperty("goods_id", "4100");
        juice.addProperty("name", "橙汁 1L");
        juice.addProperty("sort", "0");
        juice.addProperty("img_thumb", Api.urlhead + "files/" + upload(me, png(File.createTempFile("goods", ".png"))));
        server.add("goods", juice);
        peanuts.addProperty("goods_id", "4101");
        peanuts.addProperty("name", "散装花生");
        peanuts.addProperty("production_time", "");
        server.add("goods", peanuts);
        CommodityActivity goods = goodsOf("3001");
        RecyclerView list = goods.findViewById(R.id.commodity_rv);
        waitFor(() -> list.getAdapter().getItemCount() == 7);
        laidOut(list, 200);
        // Juice has sort 0, so it is row 0, and its uploaded picture must finish loading.
        ImageView picture = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.commodity_img);
        waitFor(() -> loaded(picture));

        type(goods, R.id.edittext, "花生");
        goods.findViewById(R.id.search_type).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        String shown = laidOut(list, 200);
        // The search puts peanuts into the same row. With its empty production time, that row must
        // show no date and no picture left over from juice.
        assertTrue(shown, shown.contains("散装花生") && !shown.contains("生产日期"));
        assertFalse(loaded(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.commodity_img)));
    }

    private JsonObject db() {
        // Reads the server's private db field by reflection, the JSON object that holds
        // collections such as agents and categories.
        return ReflectionHelpers.getField(server, "db");
    }

    /**
     * Depth-first search that checks the view itself first, then its children in order. It returns
     * the first instance of the type, or null if there is none.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** A camera preview frame (NV21) of a QR code holding text. */
    private static byte[] frame(String text, int width, int height) throws Exception {
        // The QR matrix is encoded at the frame's own size, so each matrix cell maps to one pixel.
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, height);
        // NV21 is a full luminance plane of width×height bytes followed by a chroma plane half
        // that size; for 240×240 that is 57600 + 28800 = 86400 bytes.
        byte[] nv21 = new byte[width * height * 3 / 2];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Dark modules get luminance 0 and light ones 255, in row-major order.
                nv21[y * width + x] = code.get(x, y) ? 0 : (byte) 255;
            }
        }
        // Every chroma byte is set to 128, the neutral value, so the frame carries no colour.
        for (int i = width * height; i < nv21.length; i++) nv21[i] = (byte) 128;
        return nv21;
    }
}
