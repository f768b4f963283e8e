/*
 * Builds a stock-pricing dialog. Builder holds the price, market price, title and sort values, and
 * create() inflates the layout, fills the views from them and wires three taps. The confirm tap
 * copies the price, sort and time views back into the builder and checks that price and sort are
 * not empty before calling the positive listener. The close icon calls the negative listener, and
 * neither tap dismisses the dialog. The time view starts with today's date and opens a
 * DoubleDatePickerDialog, whose callback rewrites that view with the chosen date.
 */
package com.crm.app.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.crm.app.R;
import com.crm.app.utils.DoubleDatePickerDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Stock_Dialog  extends Dialog {

    /**
     * 弹窗样式
     * @param context
     * @param themeResId
     */
    public Stock_Dialog(Context context, int themeResId) {
        // themeResId picks the window style; Builder.create() always passes R.style.Dialog.
        super(context, themeResId);
    }

    public Stock_Dialog(Context context) {
        super(context);
    }

    /**
     * 内部类   构建器
     */
    @SuppressLint("WrongViewCast")
    public static class  Builder implements DoubleDatePickerDialog.OnDateSetListenerStatus{

        private Context context;
        private DialogInterface.OnClickListener OkClickListener;//点击确认时触发的事件实现
        private DialogInterface.OnClickListener CancelClickListener;
        private String id;  //   ID 售价  排序 以及市场价
        private String sellerprice;
        private String marketplace;
        private String title;
        private String sorttext;
        private String timetext;
        private EditText sellingprice;//定价  编写的字段
      private TextView marketvalue;
      private TextView reminder;
       private  EditText sort;
        private ImageView dimiss; //  退出窗口

        private Button stock_ok; //   确定
        private TextView time;

        /**
         * Holds today's date as formatted by initTime; a later picker choice changes the view but
         * not this field.
         */
        private String start_date;


        /**
         * Must keep '-' separators, because initTime splits on '-' and expects exactly three
         * parts.
         */
        private String DATE_PATTERN_2 = "yyyy-MM-dd";

        // 时间选择器
        private DoubleDatePickerDialog pickerDialog;


        /**
         * 弹窗传入变量
         * @param context
         * @param id
         * @param timetext
         * @param sellerprice
         * @param marketplace
         * @param title
         * @param sorttext
         */
        public Builder(Context context, String id, String timetext, String sellerprice, String marketplace, String title, String sorttext) {
            // Only stores the values; no view exists until create() inflates the layout, so
            // initTime and initStartDate must not run before that.
            this.id = id;
            this.context = context;
            this.timetext = timetext;
            this.sellerprice = sellerprice;
            this.marketplace = marketplace;
            this.title = title;
            this.sorttext = sorttext;
        }


        /**
         * 初始化日期选择器
         * @param context
         */
        public void initTime(Context context){
            // Today's date as yyyy-MM-dd is shown in the time view and split into year, month and
            // day, so the month given to the picker is the calendar month 1 to 12; a month part
            // "07" becomes 7 through subData.
            start_date = Stock_Dialog.Builder.getDataTime(DATE_PATTERN_2);
            initStartDate(start_date);
            String[] date = start_date.split("-");
            // 设置时间显示
            pickerDialog = new DoubleDatePickerDialog(context, this, subData(date[0]), subData(date[1]), subData(date[2]),1 );
        }

        // 去掉前导0后转为数字
        public int subData(String len){
            int i;
            // Strips at most one leading zero: "07" gives 7 and "12" gives 12. An empty string
            // throws from charAt, and "0" leaves an empty string that parseInt rejects.
            if (len.charAt(0) =='0'){
                i = Integer.parseInt(len.substring(1)) ;
            }else {
                i = Integer.parseInt(len);
            }
            return i;
        }

        // 获取系统时间
        public static String getDataTime(String format){
            // A new formatter is built per call with the device's default locale and time zone, so
            // the date is local to the device.
            SimpleDateFormat df = new SimpleDateFormat(format);//设置日期格式
            String date = df.format(new Date());// new Date()为获取当前系统时间

            return date;
        }

        // 这些get - set 实现了自定义view 与 父 view之间的属性交换以传输数据
        public Builder setPositiveButton(DialogInterface.OnClickListener onClickListener){
            // Returns the builder for chaining; the confirm tap in create() calls this listener,
            // so it must be set before that tap.
            OkClickListener = onClickListener;
            return this;
        }




        public Builder setNegativeButton(DialogInterface.OnClickListener OnClickListener){

            // The close icon's tap calls this listener, so it must be set before that tap.
            CancelClickListener = OnClickListener;
            return this;
        }

        //  获取 售价
        public String getSellerprice() {
            return sellerprice;
        }

        //  设置 售价
        public void setSellerprice(String sellerprice) {
            // Only changes the field: create() reads these values into the views once, so later
            // calls do not change what the dialog shows, and a confirm tap overwrites them.
            this.sellerprice = sellerprice;
        }

        // 获取 排序
        public String getSorttext() {
            return sorttext;
        }

        //  设置 排序
        public void setSorttext(String sorttext) {
            this.sorttext = sorttext;
        }

        //  获取时间
        public String getTimetext() {
            // After a confirm tap this holds the time view's text: yyyy-MM-dd from initTime, or
            // year/MM/d after a picker choice.
            return timetext;
        }

        //  设置时间
        public void setTimetext(String timetext) {
            this.timetext = timetext;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        /**
         * 设置创建一个自定义窗口
         * @return  窗口
         */
        @SuppressLint("WrongViewCast")
        public Stock_Dialog create(){

            //获取布局填充器，加载xml文件布局
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            //通过含参构造器传入theme样式
            final Stock_Dialog dialog = new Stock_Dialog(context, R.style.Dialog);

            //托管加载器将创建的窗口通过加载器托管
            View   layout =  inflater.inflate(R.layout.stock_dialog,null);

            dialog.addContentView(layout, new ViewPager.LayoutParams());

            dimiss = (ImageView) layout.findViewById(R.id.dimiss);

            time = (TextView) layout.findViewById(R.id.time);

            sellingprice = (EditText) layout.findViewById(R.id.sellingprice);

            marketvalue = (TextView) layout.findViewById(R.id.marketvalue);
            reminder = (TextView) layout.findViewById(R.id.reminder);
            sort = (EditText) layout.findViewById(R.id.sort);
            stock_ok = (Button) layout.findViewById(R.id.stock_ok);
// Sort text is written only when a value was given, otherwise the layout's own text stays; the
// price is set either way.
if (sorttext!=null){
        sort.setText(sorttext);

}




            // 结合变量展示数据
            sellingprice.setText(sellerprice);

            // The market price is only displayed behind a label and is never read back.
            marketvalue.setText("市场价：￥"+ marketplace);
           reminder.setText(title);


            /*
            确定
             */
            ((Button) layout.findViewById(R.id.stock_ok)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each field is copied into the builder before its own check, so a failed
                    // check still leaves the earlier fields updated; the listener reads the new
                    // values through the getters.
                    sellerprice = sellingprice.getText().toString();
                    if (sellerprice==null || sellerprice.isEmpty()){
                        Toast.makeText(context, "销售价格不能为空", Toast.LENGTH_SHORT).show();
                    }else{
                        sorttext = sort.getText().toString();
                        if (sorttext==null || sorttext.isEmpty()){
                            Toast.makeText(context, "请对货品进行排序", Toast.LENGTH_SHORT).show();
                        }else{
                            timetext = time.getText().toString();
                            if (timetext==null){
                                Toast.makeText(context, "请对货品进行排序", Toast.LENGTH_SHORT).show();
                            }else{
                                // The dialog is not dismissed here, so the listener decides.
                                OkClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                            }
                        }
                    }

                }
            });


            /*
            退出
             */
            ((ImageView) layout.findViewById(R.id.dimiss)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing is left to the listener.
                    CancelClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                }
            });



            /*
            时间选择器
             */
            // 弹窗
            ((TextView) layout.findViewById(R.id.time)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // pickerDialog is built by initTime() inside create(), so it exists before
                    // any tap.
                    pickerDialog.show();
                }
            });


            /*
            初始化时间选择器
             */

            initTime(context);




            //将引入后的布局扔进弹窗的布局
            dialog.setContentView(layout);
            // The click handlers capture this same instance, so it is the dialog the listeners
            // receive.
            return  dialog;
        }


        @Override
        public void onDateSetStatus(DatePicker startDatePicker, int startYear, int startMonthOfYear, int startDayOfMonth, int satus) {

            // Forwards the chosen date to dataDialog, which treats the month as zero-based.
            dataDialog(startYear, startMonthOfYear, startDayOfMonth,1);

        }

        public void dataDialog(int startYear,int startMonthOfYear,int startDayOfMonth,int flag){
            String month;
            // The month is shifted to 1 to 12 and padded to two digits, e.g. 8 becomes 09 and 10
            // becomes 11. The day is not padded, so day 5 of month 8 shows as year/09/5, with
            // slashes instead of the initial dashes.
            if ((startMonthOfYear + 1)<10){
                 month = "0"+(startMonthOfYear + 1);
            }else {
                month = String.valueOf(startMonthOfYear + 1);
            }

            String date = startYear + "/" + month + "/"+ startDayOfMonth;
            initStartDate(date);


        }


        private void initStartDate(String date) {
            // time must already be looked up, which create() does before it calls initTime.
            time.setText(""+date);

        }


    }

}
