/*
 * Collects accelerometer readings and view names for a bounded time window and reports them as one
 * JSON message. setConfig stores the limits, init stores the Context, and canStart opens a window
 * through startCollecting, which registers this listener on a background HandlerThread. Sensor
 * events then fill sensorQueue until time or size runs out, and stop builds the payload and passes
 * it to Reporter. addEvent feeds viewQueue and eventCount from outside at any time. The static
 * settings and flags are shared by the single instance that getInstance returns.
 */
package com.netease.htprotect.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.view.View;

import com.netease.htprotect.poly.Reporter;

import java.lang.reflect.Method;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

import json.JsonArray;
import json.JsonException;
import json.JsonObject;

public final class SensorCollector implements SensorEventListener {
   private Context context = null;
   private SensorManager sensorManager = null;
   private volatile boolean running = false;
   /**
    * Sensor list cached across windows, so the lookup runs again only while it is null or empty.
    */
   private static List sensors;
   private String viewName = "";
   private HandlerThread sensorThread;
   private int sampleIntervalSec = 10;
   private long lastCollectTime = 0L;
   private int maxQueueSize = 100;
   private int sampleDelayMs = 100;
   /**
    * Capacity 1000 matches the upper clamp on maxQueueSize, so sampling stops through stop()
    * before offer could be refused.
    */
   private final ArrayBlockingQueue sensorQueue = new ArrayBlockingQueue(1000);
   private long lastSampleTime = 0L;
   /**
    * Bounded at 200 view names; addEvent discards the oldest entry once this is full.
    */
   private final ArrayBlockingQueue viewQueue = new ArrayBlockingQueue(200);
   private final AtomicInteger eventCount = new AtomicInteger(0);
   private static volatile boolean initialized = false;
   private static volatile boolean enabled = false;
   /**
    * Static defaults; canStart ignores them until setConfig has accepted a full set and set
    * configured.
    */
   private static volatile int intervalSec = 30;
   private static volatile int sampleLimit = 100;
   private static volatile int delayMs = 100;
   private static volatile int intervalMinutes = 30;
   private static volatile int sensorDelay = 3;
   private static volatile boolean configured = false;

   private SensorCollector() {
   }

   public static SensorCollector getInstance() {
      return com.netease.htprotect.sensor.SensorCollector.SingletonHolder.INSTANCE;
   }

   /**
    * Builds "x,y,z,timestamp" from the first three values; the caller must ensure values has at
    * least three entries.
    */
   private static String formatValues(SensorEvent event) {
      return event.values[0] + "," + event.values[1] + "," + event.values[2] + "," + System.currentTimeMillis();
   }

   /**
    * Returns "" for a null view or an empty class name, and also if reading the class name throws.
    */
   private static String getViewName(View view) {
      String name = "";

      try {
         String viewName = view != null ? view.getClass().getName() : "";
         name = TextUtils.isEmpty(viewName) ? "" : viewName;
      } catch (Exception e) {
      }

      return name;
   }

   // Reflective lookup of all sensors (type -1 matches every sensor type)
   private static List getSensorList(SensorManager sensorManager) {
      try {
         Method method = SensorManager.class.getDeclaredMethod("getSensorList", Integer.TYPE);

         try {
            Object result = method.invoke(sensorManager, -1);
            return (List)result;
         } catch (Exception e) {
         }
      } catch (Exception e) {
      }

      return null;
   }

   /**
    * Any exception from the reflective call is swallowed, so a sensor that fails to register is
    * skipped with no signal to the caller.
    */
   private static void registerListener(SensorManager sensorManager, SensorEventListener sensorEventListener, Sensor sensor, int delayUs, Handler handler) {
      try {
         Method method = SensorManager.class.getDeclaredMethod("registerListener", SensorEventListener.class, Sensor.class, Integer.TYPE, Handler.class);

         try {
            method.invoke(sensorManager, sensorEventListener, sensor, delayUs, handler);
         } catch (Exception e) {
         }
      } catch (Exception e) {
      }

   }

   /**
    * Keeps the newest 200 names: when full, the head is polled before offering. eventCount counts
    * every call, including names later discarded, so it can exceed the number of names reported.
    */
   public final void addEvent(String viewName) {
      if (this.viewQueue.remainingCapacity() == 0) {
         this.viewQueue.poll();
      }

      this.viewQueue.offer(viewName);
      this.eventCount.incrementAndGet();
   }

   /**
    * enabled is always stored, but the other values are stored only when every one is in range. If
    * any one is out of range, the earlier values and configured state are kept. For example,
    * (true, 5, 100, 100, 30, 3) fails the intervalSec check and changes nothing else.
    */
   public final synchronized void setConfig(boolean enabled, int intervalSec, int maxRows, int intervalMs, int intentIntervalMinutes, int sensorDelay) {
      com.netease.htprotect.sensor.SensorCollector.enabled = enabled;
      if (!enabled) {
      } else if (intervalSec >= 10 && intervalSec <= 600) {
         if (maxRows >= 50 && maxRows <= 1000) {
            if (intervalMs >= 50 && intervalMs <= 3000) {
               if (intentIntervalMinutes <= 0) {
               } else if (sensorDelay > 0 && sensorDelay <= 3) {
                  configured = true;
                  com.netease.htprotect.sensor.SensorCollector.intervalSec = intervalSec;
                  sampleLimit = maxRows;
                  delayMs = intervalMs;
                  intervalMinutes = intentIntervalMinutes;
                  com.netease.htprotect.sensor.SensorCollector.sensorDelay = sensorDelay;
               }
            }
         }
      }
   }

   /**
    * Returns true while a window is already running, so repeated calls do not register the
    * listener again. Otherwise at most one window starts per intervalMinutes: with 30 that is
    * 30*60*1000 = 1,800,000 ms since lastCollectTime.
    */
   private synchronized boolean startCollecting(int intervalSec, int sampleLimit, int delayMs, int intervalMinutes, int delay) {
      if (this.context == null) {
         return false;
      } else if (!initialized) {
         return false;
      } else if (this.running) {
         return true;
      } else if (intervalMinutes <= 0) {
         return false;
      } else {
         if (System.currentTimeMillis() - this.lastCollectTime < intervalMinutes * 60 * 1000L) {
            return false;
         } else {
            // The timestamp is taken before the sensor checks, so a start that fails below still
            // uses up the whole interval.
            this.lastCollectTime = System.currentTimeMillis();
            if (delay <= 0) {
               delay = 1;
            } else if (delay > 3) {
               delay = 3;
            }

            // Capped at 60 although setConfig accepts up to 600, so a configured 300 gives a
            // 60-second window.
            if (intervalSec < 10) {
               intervalSec = 10;
            } else if (intervalSec > 60) {
               intervalSec = 60;
            }

            if (sampleLimit < 50) {
               sampleLimit = 50;
            } else if (sampleLimit > 1000) {
               sampleLimit = 1000;
            }

            if (delayMs < 50) {
               delayMs = 50;
            } else if (delayMs > 3000) {
               delayMs = 3000;
            }

            this.sampleIntervalSec = intervalSec;
            this.maxQueueSize = sampleLimit;
            this.sampleDelayMs = delayMs;
            // The string "sensor" is the value of Context.SENSOR_SERVICE.
            this.sensorManager = (SensorManager)this.context.getSystemService("sensor");
            if (this.sensorManager == null) {
               return false;
            } else {
               if (sensors == null || sensors.size() == 0) {
                  sensors = getSensorList(this.sensorManager);
               }

               if (sensors != null && sensors.size() != 0) {
                  try {
                     // A new HandlerThread is made for each window, and stop() quits it, so sensor
                     // callbacks never run on the caller's thread.
                     this.sensorThread = new HandlerThread("SensorThread");
                     this.sensorThread.start();
                     Handler sensorHandler = new Handler(this.sensorThread.getLooper());
                     int size = sensors.size();

                     // Only accelerometer sensors (type 1) are registered
                     for(int i = 0; i < size; ++i) {
                        Sensor s = (Sensor)sensors.get(i);
                        if (s != null && s.getType() == 1) {
                           // delay has been clamped to 1..3 and goes through unchanged as the
                           // registerListener rate argument.
                           registerListener(this.sensorManager, this, s, delay, sensorHandler);
                        }
                     }

                     this.running = true;
                     return true;
                  } catch (Exception e) {
                     this.running = false;
                     return false;
                  }
               } else {
                  return false;
               }
            }
         }
      }
   }

   /**
    * Only the first non-null Context is kept; later calls return true without replacing it.
    */
   public final boolean init(Context context) {
      if (context == null) {
         return false;
      } else if (initialized) {
         return true;
      } else {
         this.context = context;
         initialized = true;
         return true;
      }
   }

   private static boolean hasNoItems(String[] list) {
      return list == null || list.length == 0;
   }

   /**
    * toArray copies without removing; the queues are emptied afterwards by clearQueues in the
    * caller's finally block.
    */
   private static String[] drainToArray(ArrayBlockingQueue queue) {
      return queue.size() > 0 ? (String[])queue.toArray(new String[0]) : null;
   }

   /**
    * The field is written only when the series has entries, so empty queues leave "acc" or "md"
    * out of the message entirely.
    */
   private static void putSamples(JsonObject session, String field, String[] series) {
      if (!hasNoItems(series)) {
         try {
            JsonArray samples = new JsonArray(series);
            if (samples.values.size() > 0) {
               session.put(samples, field);
            }
         } catch (JsonException e) {
         }

      }
   }

   public static boolean isEnabled() {
      return enabled;
   }

   /**
    * Usually reached from onSensorChanged on the sensor thread itself, so quitSafely lets the
    * current callback finish before the looper ends.
    */
   private synchronized void stop() {
      this.running = false;
      if (this.sensorManager != null) {
         this.sensorManager.unregisterListener(this);
         this.sensorManager = null;
      }

      if (this.sensorThread != null) {
         this.sensorThread.quitSafely();
         this.sensorThread = null;
      }

      String[] acc = null;
      String[] md = null;
      int mc = -1;

      try {
         acc = drainToArray(this.sensorQueue);
         md = drainToArray(this.viewQueue);
         // mc stays -1 in the message if taking the snapshot threw.
         mc = this.eventCount.getAndSet(0);
      } catch (Exception e) {
      } finally {
         this.clearQueues();
      }

      try {
         JsonObject session = new JsonObject();
         // "fts" is the window start and "ts" is the send time; their difference is the window
         // length.
         session.put(this.lastCollectTime, "fts");
         session.put(System.currentTimeMillis(), "ts");
         session.put(UUID.randomUUID().toString(), "msgId");
         session.put(TextUtils.isEmpty(this.viewName) ? "" : this.viewName, "view");
         putSamples(session, "acc", acc);
         putSamples(session, "md", md);
         session.put(mc, "mc");
         String payload = session.toString();
         if (TextUtils.isEmpty(payload)) {
         } else {
            // Hand the payload to the reporter's static method "z"
            Reporter.class.getDeclaredMethod("z", String.class).invoke(null, payload);
         }
      } catch (Exception e) {
      }

   }

   /**
    * Builds the same message as stop() from the current queues but leaves the listener and thread
    * running.
    */
   private void report() {
      String[] acc = null;
      String[] md = null;
      int mc = -1;

      try {
         acc = drainToArray(this.sensorQueue);
         md = drainToArray(this.viewQueue);
         mc = this.eventCount.getAndSet(0);
      } catch (Exception e) {
      } finally {
         this.clearQueues();
      }

      try {
         JsonObject session = new JsonObject();
         session.put(this.lastCollectTime, "fts");
         session.put(System.currentTimeMillis(), "ts");
         session.put(UUID.randomUUID().toString(), "msgId");
         session.put(TextUtils.isEmpty(this.viewName) ? "" : this.viewName, "view");
         putSamples(session, "acc", acc);
         putSamples(session, "md", md);
         session.put(mc, "mc");
         String payload = session.toString();
         if (TextUtils.isEmpty(payload)) {
         } else {
            Reporter.class.getDeclaredMethod("z", String.class).invoke(null, payload);
         }
      } catch (Exception e) {
      }

   }

   private void clearQueues() {
      try {
         this.sensorQueue.clear();
         this.viewQueue.clear();
      } catch (Exception e) {
      }

   }

   /**
    * Returns false until the collector is enabled and configured, and only then applies the stored
    * static settings.
    */
   public final boolean canStart() {
      if (!enabled) {
         return false;
      } else {
         return !configured ? false : this.startCollecting(intervalSec, sampleLimit, delayMs, intervalMinutes, sensorDelay);
      }
   }

   public final boolean isRunning() {
      return this.running;
   }

   @Override
   public final void onAccuracyChanged(Sensor sensor, int accuracy) {
   }

   @Override
   public final void onSensorChanged(SensorEvent event) {
      // Events without a sensor or with fewer than three values are dropped before any time or
      // size check.
      if (event.sensor == null) {
      } else if (event.values == null) {
      } else if (event.values.length < 3) {
      } else {
         long currentTime = System.currentTimeMillis();
         // With sampleIntervalSec 10, the first event at or past 10,000 ms after lastCollectTime
         // ends the window, and that event is not stored.
         if (currentTime - this.lastCollectTime >= (long)this.sampleIntervalSec * 1000L) {
            this.stop();
         } else if (this.sensorQueue.size() >= this.maxQueueSize) {
            this.stop();
         } else {
            long sampleTime = System.currentTimeMillis();
            // Throttles storage: with sampleDelayMs 100, events at 0, 50 and 120 ms store only the
            // ones at 0 and 120.
            if (sampleTime - this.lastSampleTime < (long)this.sampleDelayMs) {
            } else {
               this.lastSampleTime = sampleTime;
               if (event.sensor.getType() == 1) {
                  try {
                     this.sensorQueue.offer(event.values[0] + "," + event.values[1] + "," + event.values[2] + "," + System.currentTimeMillis());
                  } catch (Exception e) {
                  }

               }
            }
         }
      }
   }

   public SensorCollector(byte b) {
      this();
   }

   /**
    * Lazy holder: INSTANCE is built on first access to getInstance, and the JVM's class
    * initialization makes that thread-safe.
    */
   public static final class SingletonHolder {
      static final com.netease.htprotect.sensor.SensorCollector INSTANCE = new com.netease.htprotect.sensor.SensorCollector((byte) 0);

      private SingletonHolder() {
      }
   }
}
