/*
 * Runs a repeating callback: start creates a timer thread named by the given description and calls
 * the callee's alarmCall with the stored data after every wait period. stop cancels that timer, so
 * start must come first.
 */
package com.talrero.objectuniverse.util;

import java.util.Timer;
import java.util.TimerTask;

public class Alarm   {
   
   private Alarmable _callee;
   private long      _waitTime;
   private Timer healthTimer;
   private Object _data=null;
   
   public Alarm(long ms_, Alarmable callee_, int priority_) {
       // priority is ignored
       this(ms_, callee_);
   }
   
   public Alarm(long ms_, Alarmable callee_) {
      _waitTime = ms_;
      _callee = callee_;
   }
   
   public Alarm(long ms_, Alarmable callee_, Object data_) {
       this(ms_, callee_);
       _data = data_;
   }
   
   public Alarm(long ms_, Alarmable callee_, int priority_, Object data_) {
       this(ms_,callee_, priority_);
       _data = data_;

   }

   public void start(String alarmDescription) {
       healthTimer = new Timer(alarmDescription);
       // The delay and the period are both the wait time, so 500 ms gives calls near 500, 1000 and
       // 1500 ms.
       healthTimer.schedule(new TimerTask() {
         public void run() {
         	// The callee receives the data supplied at construction.
         	_callee.alarmCall(_data);
         }
       },_waitTime,_waitTime);
   }
   
   public void stop() {
       healthTimer.cancel();
   }
}
