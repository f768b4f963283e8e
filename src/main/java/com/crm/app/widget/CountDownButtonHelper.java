/*
 * Runs a countdown on a TextView used as a send button. start disables the view and applies the
 * counting colour. Each tick writes the remaining seconds, and the finish re-enables the view with
 * the finish colour and text.
 */
package com.crm.app.widget;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * 发验证码按钮的倒计时：开始后按钮不可点，显示剩余秒数，结束后显示 text 并恢复可点。
 */
public class CountDownButtonHelper {
    private TextView view;
    private int countingColor;
    private int finishColor;
    private String text;
    private CountDownTimer timer;

    /**
     * @param countingColor 倒计时中的文字颜色
     * @param finishColor   结束后的文字颜色
     * @param text          结束后显示的文字，例如 "重新发送"
     * @param max           总秒数
     * @param interval      间隔秒数
     */
    public CountDownButtonHelper(TextView view, int countingColor, int finishColor, String text, int max, int interval) {
        this.view = view;
        this.countingColor = countingColor;
        this.finishColor = finishColor;
        this.text = text;
        // Seconds are converted to milliseconds with a long factor, so large second counts do not
        // overflow int arithmetic.
        timer = new CountDownTimer(max * 1000L, interval * 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Ticks arrive a few milliseconds short of whole seconds, so 500 ms is added
                // before dividing to round to the nearest second. For example, 119,996 ms left
                // shows "120秒" instead of "119秒".
                CountDownButtonHelper.this.view.setText((millisUntilFinished + 500) / 1000 + "秒");
            }

            @Override
            public void onFinish() {
                CountDownButtonHelper.this.view.setEnabled(true);
                CountDownButtonHelper.this.view.setTextColor(CountDownButtonHelper.this.finishColor);
                CountDownButtonHelper.this.view.setText(CountDownButtonHelper.this.text);
            }
        };
    }

    public void start() {
        // The view is disabled before the timer starts, so the first tick cannot be preceded by a
        // second press.
        view.setEnabled(false);
        view.setTextColor(countingColor);
        timer.start();
    }
}
