/*
 * Parses sample server JSON with a plain Gson into the app's bean classes and checks the getters
 * the screens read. The order tests also send the parsed beans through an Intent written to a
 * Parcel and read back, so each bean's Parcelable code is covered.
 */
package com.melmenia.pdlx.bean;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class GsonBeansTest {

    /**
     * A default Gson: fields map by their own names, so keys such as discount_price must match the
     * bean fields exactly.
     */
    private final Gson gson = new Gson();

    @Test
    public void lineListReadsPricesCountsAndNestedTagAndCity() {
        // The body is the full envelope with status and a data array; the first element is the
        // line under test.
        LinBean.DataBean line = gson.fromJson("{\"status\":1,\"data\":[{\"id\":7,\"title\":\"九寨沟\",\"price\":\"1999.00\","
                + "\"discount_price\":\"1799.00\",\"is_discount\":1,\"child_price\":\"999.00\",\"start_at\":\"2019-05-01 00:00:00\","
                + "\"total_periods\":3,\"lowest\":\"1799\",\"lowest_copies\":10,\"total_copies\":30,\"days\":5,"
                + "\"tag\":{\"id\":2,\"name\":\"自然风光\"},\"city\":{\"id\":1,\"name\":\"成都\"}}]}", LinBean.class).getData().get(0);
        assertEquals(7, line.getId());
        assertEquals(1, line.getIs_discount());
        // Prices arrive as JSON strings and keep their text, trailing zeros included.
        assertEquals("1799.00", line.getDiscount_price());
        assertEquals(30, line.getTotal_copies());
        assertEquals(5, line.getDays());
        // Tag and city are nested objects, each read into its own bean.
        assertEquals("自然风光", line.getTag().getName());
        assertEquals("成都", line.getCity().getName());
    }

    @Test
    public void flatListsReadTheKeysTheScreensUse() {
        AddressBean.DataBean address = gson.fromJson("{\"data\":[{\"id\":3,\"name\":\"张三\",\"phone\":\"13800000000\","
                + "\"address\":\"成都市武侯区\",\"is_default\":1}]}", AddressBean.class).getData().get(0);
        assertEquals(3, address.getId());
        assertEquals(1, address.getIs_default());
        assertEquals("成都市武侯区", address.getAddress());

        LocalSpecialGridBean.DataBean product = gson.fromJson("{\"data\":[{\"id\":9,\"title\":\"客栈\",\"price\":\"280.00\","
                + "\"sell_num\":12,\"type\":2,\"lng\":104.06,\"lat\":\"30.67\"}]}", LocalSpecialGridBean.class).getData().get(0);
        assertEquals(2, product.getType());
        // sell_num is a JSON number but is read as the string "12"; Gson's string adapter accepts
        // number tokens.
        assertEquals("12", product.getSell_num());
        // The same holds for lng: the number 104.06 keeps its text "104.06", while lat arrives
        // already quoted.
        assertEquals("104.06", product.getLng());

        MerchantTypeBean.DataBean business = gson.fromJson("{\"data\":[{\"id\":4,\"name\":\"火锅\",\"want_to_go_num\":8,"
                + "\"tel\":\"028-1\",\"lng\":\"104.1\",\"lat\":\"30.6\"}]}", MerchantTypeBean.class).getData().get(0);
        assertEquals("8", business.getWant_to_go_num());
        assertEquals("104.1", business.getLng());

        assertEquals("美食", gson.fromJson("{\"data\":[{\"id\":1,\"name\":\"美食\",\"icon\":\"/i.png\"}]}",
                MerchantGridBean.class).getData().get(0).getName());
        assertEquals("亲子", gson.fromJson("{\"data\":[{\"id\":1,\"name\":\"亲子\"}]}", LineTypeBean.class).getData().get(0).getName());
        // view_num arrives as the number 120 and is read as the string "120".
        assertEquals("120", gson.fromJson("{\"data\":[{\"id\":1,\"title\":\"须知\",\"view_num\":120,\"img\":\"/e.png\"}]}",
                TravelEssentialBean.class).getData().get(0).getView_num());
    }

    @Test
    public void ruleReadsEachKindsContent() {
        // Here data is a single object with one entry per kind, not an array as in the list beans.
        Rule.Data rule = gson.fromJson("{\"data\":{\"hotel\":{\"content\":\"酒店须知\"},\"goods\":{\"content\":\"商品须知\"},"
                + "\"line\":{\"content\":\"线路须知\"}}}", Rule.class).getData();
        assertEquals("酒店须知", rule.getHotel().getContent());
        assertEquals("商品须知", rule.getGoods().getContent());
        assertEquals("线路须知", rule.getLine().getContent());
    }

    @Test
    public void ordersKeepTheirNestedBeansThroughAnIntent() {
        // per_order is a JSON string holding JSON. After Java and JSON unescaping, Gson yields the
        // raw text {"prepay_id":"p"} and does not parse it further.
        OrderLineBean lines = gson.fromJson("{\"data\":[{\"id\":11,\"title\":\"稻城\",\"copies\":2,\"pay_type\":1,"
                + "\"price\":\"100\",\"real_price\":\"150\",\"order_no\":\"L1\",\"per_order\":\"{\\\"prepay_id\\\":\\\"p\\\"}\","
                + "\"apply_user_info\":[{\"name\":\"李四\",\"phone\":\"139\",\"id_card\":\"510\",\"remark\":\"无\",\"is_child\":1}],"
                + "\"line\":{\"start_at\":\"2019-05-01 00:00:00\",\"end_at\":\"2019-05-05 00:00:00\"},"
                + "\"date\":{\"terminally\":{\"is_discount\":1,\"price\":\"100\",\"discount_price\":\"90\",\"child_price\":\"50\"}}}]}",
                OrderLineBean.class);
        OrderProductBean products = gson.fromJson("{\"data\":[{\"id\":12,\"type\":2,\"copies\":1,\"comments_count\":0,"
                + "\"express_status\":1,\"express_name\":\"顺丰\",\"unit_name\":\"间\",\"per_order\":\"{}\","
                + "\"product\":{\"id\":5,\"address\":\"康定\",\"img\":\"/p.png\"},"
                + "\"apply_user_info\":[{\"name\":\"王五\",\"phone\":\"137\",\"address\":\"雅安\"}]}]}", OrderProductBean.class);

        // Copying each data list into an ArrayList gives the type that putParcelableArrayListExtra
        // takes.
        Intent intent = new Intent()
                .putParcelableArrayListExtra("lines", new ArrayList<>(lines.getData()))
                .putParcelableArrayListExtra("products", new ArrayList<>(products.getData()));
        // Writing the Intent to a Parcel and recreating it forces every bean, nested lists and
        // objects included, through writeToParcel and its CREATOR.
        intent = Intent.CREATOR.createFromParcel(parcel(intent));

        ArrayList<OrderLineBean.DataBean> lineList = intent.getParcelableArrayListExtra("lines");
        OrderLineBean.DataBean line = lineList.get(0);
        assertEquals(11, line.getId());
        // The per_order text must come back byte for byte after the round trip.
        assertEquals("{\"prepay_id\":\"p\"}", line.getPer_order());
        assertEquals("510", line.getApply_user_info().get(0).getId_card());
        assertEquals(1, line.getApply_user_info().get(0).getIs_child());
        assertEquals("2019-05-05 00:00:00", line.getLine().getEnd_at());
        assertEquals("90", line.getDate().getTerminally().getDiscount_price());

        ArrayList<OrderProductBean.DataBean> productList = intent.getParcelableArrayListExtra("products");
        OrderProductBean.DataBean product = productList.get(0);
        assertEquals(2, product.getType());
        assertEquals("顺丰", product.getExpress_name());
        assertEquals(5, product.getProduct().getId());
        assertEquals("雅安", product.getApply_user_info().get(0).getAddress());
    }

    private static android.os.Parcel parcel(Intent intent) {
        android.os.Parcel p = android.os.Parcel.obtain();
        intent.writeToParcel(p, 0);
        // Rewinding to 0 makes createFromParcel read from the start. Otherwise it would begin at
        // the end of what was just written.
        p.setDataPosition(0);
        return p;
    }
}
