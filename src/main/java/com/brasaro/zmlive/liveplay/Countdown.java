/*
 * Counts a minutes-and-seconds timer down to zero and shows two-digit values in two TextViews.
 * start stores the values and views, then starts a thread running TickTask. That thread sleeps one
 * second and posts message 1 to the handler, over and over, while running is true. The handler
 * decrements the time and updates the text on its own looper's thread. Reaching 00:00 clears
 * running, which ends the loop.
 */
package com.brasaro.zmlive.liveplay;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

public class Countdown {

    /**
     * Changed only by the handler after start; once a minute is borrowed, seconds restarts at 59.
     */
    long minutes;
    long seconds;

    TextView minuteText;
    TextView secondText;
    private Thread timerThread;
    /**
     * Read by both TickTask and the handler; it is cleared at 00:00 or when the tick loop throws.
     */
    boolean running = true;

    @SuppressLint("HandlerLeak")
    final Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Worked example: starting from 1:00, the first tick borrows a minute and
                    // shows 00:59. Each later tick drops one second until 00:00, where running
                    // turns false. Values below 10 get a leading zero.
                    if (minutes == 0) {
                        if (seconds <= 0) {
                            setMinuteText("00");
                            setSecondText("00");
                            running = false;
                        } else {
                            seconds = seconds - 1;

                            setMinuteText("0" + minutes);

                            if (seconds >= 10) {
                                setSecondText("" + seconds);
                            } else {
                                setSecondText("0" + seconds);
                            }
                        }
                    } else {
                        if (seconds == 0) {

                            seconds = 59;
                            minutes = minutes - 1;

                            if (minutes >= 10) {
                                setMinuteText("" + minutes);
                            } else {
                                setMinuteText("0" + minutes);
                            }

                            if (seconds >= 10) {
                                setSecondText("" + seconds);
                            } else {
                                setSecondText("0" + seconds);
                            }
                        } else {
                            seconds = seconds - 1;

                            if (minutes >= 10) {
                                setMinuteText("" + minutes);
                            } else {
                                setMinuteText("0" + minutes);
                            }

                            if (seconds >= 10) {
                                setSecondText("" + seconds);
                            } else {
                                setSecondText("0" + seconds);
                            }
                        }

                    }
                    break;
            }
            super.handleMessage(msg);

        }

    };

    public void setMinuteText(String text) {
        this.minuteText.setText(text);
    }

    public void setSecondText(String text) {
        this.secondText.setText(text);
    }

    //开启一个任务，用于执行时间相关的工作
    public class TickTask implements Runnable {

        @Override
        public void run() {

            while (running) {
                try {
                    while (running) {
                        if (running) {
                            // The sleep comes before the post, so the first decrement shows one
                            // second after start.
                            Thread.sleep(1000);
                            Message message = new Message();
                            message.what = 1;
                            handler.sendMessage(message);
                        }
                    }
                } catch (Exception e) {
                    // Any exception, such as an interrupt during sleep, stops the loop.
                    running = false;
                }
            }
        }

    }

    public void start(long minutes, long seconds, TextView minuteText, TextView secondText) {
        this.seconds = seconds;
        this.minutes = minutes;
        this.minuteText = minuteText;
        this.secondText = secondText;
        // When both values are zero, 00:00 is shown at once and no thread starts.
        if (minutes == seconds && minutes == 0) {
            setMinuteText("00");
            setSecondText("00");
        } else {
            timerThread = new Thread(new TickTask());
            timerThread.start();
        }
    }
}
