/*
 * Generates the C sources for a simulator bridge that receives JSON over MQTT and routes it into
 * the GUI. It writes mqtt_handler.h/.c and utils.h/.c, plus model/model_handler.h/.c and
 * hardware/hardware_handler.h/.c when the matching lvConf switches are on. writeHardwareFile is
 * the entry point: it checks the switches, creates the output directory and calls the writer
 * methods. Each writer builds one file's text in a StringBuilder and writes it through
 * Uit.getBufferedWriter. hardwareConfig and hardwareList are static state read during generation,
 * so they must be filled first. The same switches are checked again inside writeMqttHandlerCode,
 * so the includes and dispatch calls it emits match the files that were written.
 */
package model.Gen;

import controller.Uit;

import java.io.BufferedWriter;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import model.Items.hardware.HardwareConfigModel;
import model.Items.hardware.HardwareModel;
import model.Items.msg.MsgModelProp;
import model.UI;

import static controller.Uit.formatCode;
import static model.UI.LICENSE;
import static model.UI.STDIO;
import static model.UI.STDLIB;
import static model.UI.STD_STRING;
import static model.UI.lNEND;

/**
 * Holds only static members, so its configuration and hardware list are shared by every caller in
 * the process. The emitted C mixes three preprocessor guards so the generated files still compile
 * when the simulator switches are off in the target build.
 */
public class GenHardware {

  /**
   * Opens the widest guard in the emitted C. The code inside is compiled when the GUI builder
   * simulator is on and at least one of hardware simulation or model debugging is enabled. This
   * mirrors isWriteMqttCode on the Java side.
   */
  public static final String IS_ENABLE_MQTT = "#if LV_USE_GUIBUILDER_SIMULATOR && (LV_USE_HARDWARE_SIMULATOR || LV_USE_MODEL_DEBUG)" + lNEND;
  /**
   * All three END constants emit the same #endif. They are kept separate only so each guard reads
   * as a matched pair at its call sites.
   */
  public static final String END_ENABLE_MQTT = "#endif" + lNEND;

  /**
   * Narrower guard for code that exists only when hardware simulation is enabled. Used around the
   * hardware_handler include and call, and around the hardware header's declarations.
   */
  public static final String IS_ENABLE_HARDWARE = "#if LV_USE_GUIBUILDER_SIMULATOR && LV_USE_HARDWARE_SIMULATOR" + lNEND;
  public static final String END_ENABLE_HARDWARE = "#endif" + lNEND;

  /**
   * Guard for code that exists only when model debugging is enabled. Used around the model_handler
   * include and call in the MQTT source.
   */
  public static final String IS_ENABLE_MODEL = "#if LV_USE_GUIBUILDER_SIMULATOR && LV_USE_MODEL_DEBUG" + lNEND;
  public static final String END_ENABLE_MODEL = "#endif" + lNEND;

  /**
   * Its topic, address, clientId and pubTopic are written inside double quotes into #define lines.
   * qos and timeout are written unquoted, so they must already be valid C numeric tokens.
   */
  public static HardwareConfigModel hardwareConfig = new HardwareConfigModel();
  /**
   * Each entry's macroName becomes one strcmp branch in the emitted get_code_int32. List order
   * decides branch order, and the first match wins.
   */
  public static List<HardwareModel> hardwareList = new ArrayList<>();

  /**
   * Appends without any duplicate check. A repeated macroName yields a second identical branch in
   * get_code_int32 that can never be reached, because the first one returns.
   */
  public static void insertHardwareModel(final HardwareModel hardware) {
    hardwareList.add(hardware);
  }

  /**
   * Writes the whole set of bridge files into the ui argument's debugger path. The two handler
   * pairs are optional and depend on the configuration switches.
   */
  public static final void writeHardwareFile(final UI ui) {
    // With both hardware simulation and model debugging off, nothing is generated, not even the
    // directory.
    if (!isWriteMqttCode()) {
      return;
    }

    // The result of mkdirs is not checked. If creation fails, the later writes fail inside each
    // writer's catch block and are only printed.
    File dir = new File(ui.getDebuggerfilepath());
    if (!dir.exists()) {
      dir.mkdirs();
    }

    // The writers append bare file names such as "utils.h" or "model" to this prefix. The trailing
    // separator is therefore required; appending the empty string leaves the value unchanged.
    String filePath = ui.getDebuggerfilepath() + File.separator + "";
    // The MQTT and utils pairs are written whenever this method gets past the first check. Every
    // other generated C file includes utils.h.
    writeMqttHandlerHead(filePath);
    writeMqttHandlerCode(filePath);


    writeUtilHead(filePath);
    writeUtilCode(filePath);

    // The model handler also needs GenMsgBind.isWriteMsgCode(). writeMqttHandlerCode repeats
    // exactly this condition, so mqtt_handler.c includes and calls model_handler only when
    // model_handler.c is actually generated.
    if (isWriteModelHandlerCode() && GenMsgBind.isWriteMsgCode()) {
      // The header must be written before the source. writeModelHandlerHead is the one that
      // creates the model subdirectory.
      writeModelHandlerHead(filePath);
      writeModelHandlerCode(filePath);
    }

    if (isWriteHardwareHandlerCode()) {
      // Same ordering rule as for the model pair: writeHardwareHandlerHead creates the hardware
      // subdirectory that writeHardwareHandlerCode writes into.
      writeHardwareHandlerHead(filePath);
      writeHardwareHandlerCode(filePath);
    }
  }

  /**
   * The emitted header uses an include guard and an extern "C" block so the prototype links from
   * C++ as well. It exposes only mqtt_init, which starts the whole receive path.
   */
  public static void writeMqttHandlerHead(String filepath) {
    try {
      StringBuilder code = new StringBuilder();
      code.append(LICENSE);

      code.append(formatCode(0, "#ifndef __MQTT_HANDLER_H__"));
      code.append(formatCode(0, "#define __MQTT_HANDLER_H__"));
      code.append(formatCode(0, "#ifdef __cplusplus"));
      code.append(formatCode(0, "extern \"C\" {"));
      code.append(formatCode(0, "#endif"));
      code.append(formatCode(0, ""));

      code.append(formatCode(0, "#include \"lvgl.h\""));

      // With the MQTT guard false, the header still compiles but declares nothing. Code calling
      // mqtt_init must then be excluded by the same condition.
      code.append(IS_ENABLE_MQTT);
      code.append(formatCode(0, ""));

      code.append(formatCode(0, "extern void mqtt_init();"));
      code.append(formatCode(0, ""));

      code.append(END_ENABLE_MQTT);

      code.append(formatCode(0, "#ifdef __cplusplus"));
      code.append(formatCode(0, "}"));
      code.append(formatCode(0, "#endif"));
      code.append(formatCode(0, "#endif"));
      // Any exception here, including I/O failure, is printed and swallowed. writeHardwareFile
      // therefore carries on with the next file regardless.
      BufferedWriter writer = Uit.getBufferedWriter(filepath + "mqtt_handler.h");
      writer.write(code.toString());
      writer.close();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * The emitted C works as follows. msgarrvd, the callback handed to gui_mqtt_init, copies each
   * payload into a mutex-guarded ring queue. An LVGL timer drains that queue one message per tick
   * and passes each message to handler_message. handler_message offers the JSON to model_handler
   * and then to hardware_handler. The mutex lets the MQTT callback and the timer work on the same
   * queue from different threads.
   */
  public static void writeMqttHandlerCode(String filepath) {
    try {
      StringBuilder code = new StringBuilder();
      code.append(LICENSE);

      code.append(formatCode(0, "#include \"./mqtt_handler.h\""));

      code.append(IS_ENABLE_MQTT);

      // windows.h provides HANDLE, CreateMutex, WaitForSingleObject and ReleaseMutex used by the
      // queue, so this generated file builds only for the Windows platform.
      code.append(formatCode(0, "#include \"gui_mqtt.h\""));
      code.append(formatCode(0, "#include \"cJSON.h\""));
      code.append(STDLIB);
      code.append(formatCode(0, "#include \"./utils.h\""));
      code.append(formatCode(0, "#include \"windows.h\""));

      // Each optional include is wrapped in its own narrower guard inside the MQTT guard, so a
      // build with only one feature enabled never sees the other's header.
      if (isWriteModelHandlerCode() && GenMsgBind.isWriteMsgCode()) {
        code.append(IS_ENABLE_MODEL);
        code.append(formatCode(0, "#include \"./model/model_handler.h\""));
        code.append(END_ENABLE_MODEL);
      }

      if (isWriteHardwareHandlerCode()) {
        code.append(IS_ENABLE_HARDWARE);
        code.append(formatCode(0, "#include \"./hardware/hardware_handler.h\""));
        code.append(END_ENABLE_HARDWARE);
      }
      code.append(formatCode(0, ""));

      // Values go in as they stand. For example, a topic value of a/b emits #define TOPIC "a/b",
      // and a qos of 1 emits #define QOS 1.
      code.append(formatCode(0, "#define TOPIC \"%s\"", hardwareConfig.topic));
      code.append(formatCode(0, "#define ADDRESS \"%s\"", hardwareConfig.address));
      code.append(formatCode(0, "#define QOS %s", hardwareConfig.qos));
      code.append(formatCode(0, "#define CLIENT_ID \"%s\"", hardwareConfig.clientId));
      code.append(formatCode(0, "#define TIMEOUT %s", hardwareConfig.timeout));
      // DELAY_COUNT is fixed at 10 rather than taken from hardwareConfig. Only gui_mqtt_init
      // receives it.
      code.append(formatCode(0, "#define DELAY_COUNT 10"));

      code.append(formatCode(0, ""));
      code.append(formatCode(0, "//message queue"));
      // The queue holds at most 255 pending messages. Once it is full, enqueue drops new messages
      // with a warning instead of overwriting old ones.
      code.append(formatCode(0, "#define MAX_QUEUE_SIZE 255"));
      code.append(formatCode(0, "typedef struct {"));
      code.append(formatCode(1, "char * msg;"));
      code.append(formatCode(1, "int32_t len;"));
      code.append(formatCode(0, "} message_t;"));

      code.append(formatCode(0, "typedef struct {"));
      code.append(formatCode(1, "message_t messages[MAX_QUEUE_SIZE];"));
      code.append(formatCode(1, "int32_t front;"));
      code.append(formatCode(1, "int32_t rear;"));
      code.append(formatCode(1, "int32_t size;"));
      code.append(formatCode(1, "HANDLE mutex;"));
      code.append(formatCode(0, "} message_queue_t;"));

      code.append(formatCode(0, ""));
      // The queue is a zero-initialised global. Its mutex exists only after init_message_queue
      // runs, which mqtt_init does once gui_mqtt_init has succeeded.
      code.append(formatCode(0, "message_queue_t message_queue = {0};"));

      code.append(formatCode(0, ""));
      code.append(formatCode(0, "void init_message_queue(message_queue_t * queue)"));
      code.append(formatCode(0, "{"));
      code.append(formatCode(1, "queue->front = 0;"));
      // rear starts one slot before front, so the first enqueue computes (-1 + 1) % 255 = 0 and
      // fills slot 0, which is where front already points.
      code.append(formatCode(1, "queue->rear = -1;"));
      code.append(formatCode(1, "queue->size = 0;"));
      // 初始化互斥锁
      code.append(formatCode(1, "queue->mutex = CreateMutex(NULL, FALSE, NULL);"));
      // CreateMutex reports failure with NULL. INVALID_HANDLE_VALUE is tested as well. Failure is
      // only logged, so the queue keeps a null handle.
      code.append(formatCode(1, "if (queue->mutex == NULL || queue->mutex == INVALID_HANDLE_VALUE) {"));
      // formatCode is given format strings here, so percent signs meant for the C code are written
      // doubled and come out as single ones in the generated file.
      code.append(formatCode(2, "LV_LOG_ERROR(\"CreateMutex failed, error code: %%d\", GetLastError());"));
      code.append(formatCode(1, "}"));
      code.append(formatCode(0, "}"));

      // Copies exactly len bytes and then adds its own terminator, so the MQTT payload does not
      // need to be NUL-terminated. The queue owns the new buffer until consume_message frees it.
      code.append(formatCode(0, "void enqueue(message_queue_t * queue, const char * msg, int32_t len)"));
      code.append(formatCode(0, "{"));
      // 加锁
      code.append(formatCode(1, "WaitForSingleObject(queue->mutex, INFINITE);"));
      // Every early return releases the mutex first. Otherwise the other side would block forever
      // in its INFINITE wait.
      code.append(formatCode(1, "if (queue->size >= MAX_QUEUE_SIZE) {"));
      code.append(formatCode(2, "ReleaseMutex(queue->mutex);"));
      code.append(formatCode(2, "LV_LOG_WARN(\"message queue is full\");"));
      code.append(formatCode(2, "return;"));
      code.append(formatCode(1, "}"));
      // Wraps the write index. With rear at 254, (254 + 1) % 255 gives 0, so the next message
      // reuses slot 0, which was freed earlier as the size check guarantees.
      code.append(formatCode(1, "queue->rear = (queue->rear + 1) %% MAX_QUEUE_SIZE;"));
      code.append(formatCode(1, "queue->messages[queue->rear].msg = (char *)malloc(len + 1);"));
      code.append(formatCode(1, "if (queue->messages[queue->rear].msg == NULL) {"));
      code.append(formatCode(2, "ReleaseMutex(queue->mutex);"));
      code.append(formatCode(2, "LV_LOG_ERROR(\"malloc failed\");"));
      code.append(formatCode(2, "return;"));
      code.append(formatCode(1, "}"));
      code.append(formatCode(1, "strncpy(queue->messages[queue->rear].msg, msg, len);"));
      code.append(formatCode(1, "queue->messages[queue->rear].msg[len] = '\\0';"));
      // size is incremented last, after the slot is fully written, and still under the lock.
      // dequeue therefore never sees a half-filled slot.
      code.append(formatCode(1, "queue->messages[queue->rear].len = len;"));
      code.append(formatCode(1, "queue->size++;"));
      code.append(formatCode(1, "ReleaseMutex(queue->mutex);"));
      code.append(formatCode(0, "}"));

      // Returns a pointer into the queue's own array, not a copy. It returns NULL when the queue
      // is empty. The caller owns msg->msg and must free it.
      code.append(formatCode(0, "message_t * dequeue(message_queue_t * queue)"));
      code.append(formatCode(0, "{"));
      code.append(formatCode(1, "WaitForSingleObject(queue->mutex, INFINITE);"));
      code.append(formatCode(1, "if (queue->size <= 0) {"));
      code.append(formatCode(2, "ReleaseMutex(queue->mutex);"));
      code.append(formatCode(2, "return NULL;"));
      code.append(formatCode(1, "}"));
      code.append(formatCode(1, "message_t * msg = &queue->messages[queue->front];"));
      // front advances and wraps just like rear, for example from 254 to 0. The returned pointer
      // still refers to the slot it was taken from.
      code.append(formatCode(1, "queue->front = (queue->front + 1) %% MAX_QUEUE_SIZE;"));
      code.append(formatCode(1, "queue->size--;"));
      code.append(formatCode(1, "ReleaseMutex(queue->mutex);"));
      code.append(formatCode(1, "return msg;"));
      code.append(formatCode(0, "}"));

      // Makes its own NUL-terminated copy so the handlers can parse it as a string. A handler
      // returning 0 claims the message and stops further dispatch. Every return path frees the
      // copy.
      code.append(formatCode(0, "void handler_message(const char * msg, int32_t len)"));
      code.append(formatCode(0, "{"));

      code.append(formatCode(1, "char * json = (char *)malloc(len + 1);"));
      code.append(formatCode(1, "if (json == NULL) {"));
      code.append(formatCode(2, "LV_LOG_ERROR(\"malloc failed\");"));
      code.append(formatCode(2, "return;"));
      code.append(formatCode(1, "}"));

      code.append(formatCode(1, "strncpy(json, msg, len);"));
      code.append(formatCode(1, "json[len] = '\\0';"));
      // res stays 0 only if a handler sets it so. When neither optional handler is generated, the
      // function only copies and frees.
      code.append(formatCode(1, "int32_t res = 0;"));

      if (isWriteModelHandlerCode() && GenMsgBind.isWriteMsgCode()) {
        code.append(IS_ENABLE_MODEL);
        // model_handler returns -1 for any JSON whose "type" is not "get" or "set". Such messages
        // fall through to hardware_handler.
        code.append(formatCode(1, "res = model_handler(json);"));
        code.append(formatCode(1, "if (res == 0) {"));
        code.append(formatCode(2, "free(json);"));
        code.append(formatCode(2, "return;"));
        code.append(formatCode(1, "}"));
        code.append(END_ENABLE_MODEL);
      }

      if (isWriteHardwareHandlerCode()) {
        code.append(IS_ENABLE_HARDWARE);
        code.append(formatCode(1, "res = hardware_handler(json);"));
        code.append(formatCode(1, "if (res == 0) {"));
        code.append(formatCode(2, "free(json);"));
        code.append(formatCode(2, "return;"));
        code.append(formatCode(1, "}"));
        code.append(END_ENABLE_HARDWARE);
      }
      // Reached when no handler claims the message, or when neither handler is compiled in. The
      // copy is released either way.
      code.append(formatCode(1, "free(json);"));
      code.append(formatCode(0, "}"));

      code.append(formatCode(0, ""));
      // Handles at most one message per call. With the 100 ms period set in mqtt_init, that caps
      // processing at 1000 / 100 = 10 messages per second; any backlog waits in the queue.
      code.append(formatCode(0, "void consume_message(lv_timer_t * timer)"));
      code.append(formatCode(0, "{"));
      code.append(formatCode(1, "message_t * msg = dequeue(&message_queue);"));
      code.append(formatCode(1, "if (msg != NULL && msg->msg != NULL) {"));

      code.append(formatCode(2, "handler_message(msg->msg, msg->len);"));
      // Frees the buffer that enqueue allocated. The copy made inside handler_message was already
      // released there.
      code.append(formatCode(2, "free(msg->msg);"));

      code.append(formatCode(1, "}"));
      code.append(formatCode(0, "}"));

      code.append(formatCode(0, ""));
      // Does no parsing on the receiving side. It only copies the payload into the queue, so GUI
      // work happens later in consume_message under the LVGL timer.
      code.append(formatCode(0, "int msgarrvd(void *context, char *topicName, int topicLen, MQTTAsync_message *message)"));
      code.append(formatCode(0, "{"));
      // A missing message or payload is rejected by returning 0, and nothing is freed on that
      // path.
      code.append(formatCode(1, "if (message == NULL || message->payload == NULL) return 0;"));

      code.append(formatCode(1, "enqueue(&message_queue, message->payload, message->payloadlen);"));
      // The payload has already been copied by enqueue, so the message and topic name can be
      // released right away. Returning 1 reports the message as handled to the MQTT client
      // library.
      code.append(formatCode(1, "MQTTAsync_freeMessage(&message);"));
      code.append(formatCode(1, "MQTTAsync_free(topicName);"));
      code.append(formatCode(1, "return 1;"));
      code.append(formatCode(0, "}"));

      // Connection settings all come from the defines above. On any non-zero result from
      // gui_mqtt_init it logs and returns, leaving the queue uninitialised and no timer created.
      code.append(formatCode(0, "void mqtt_init()"));
      code.append(formatCode(0, "{"));

      code.append(formatCode(1, "int res = gui_mqtt_init(CLIENT_ID, ADDRESS, TOPIC, "
              + "TIMEOUT, DELAY_COUNT, msgarrvd);"));

      code.append(formatCode(1, "if (res != 0) {"));
      code.append(formatCode(2, "LV_LOG_ERROR(\"mqtt client init failed %%d Address: %%s, Topic: %%s\", res, ADDRESS, TOPIC);"));
      code.append(formatCode(2, "return;"));
      code.append(formatCode(1, "}"));

      code.append(formatCode(1, "init_message_queue(&message_queue);"));
      // The consumer timer is created only after the queue and its mutex are ready, so
      // consume_message never runs against an uninitialised queue.
      code.append(formatCode(1, "lv_timer_create(consume_message, 100, NULL);"));

      code.append(formatCode(0, "}"));

      code.append(END_ENABLE_MQTT);

      BufferedWriter writer = Uit.getBufferedWriter(filepath + "mqtt_handler.c");
      writer.write(code.toString());
      writer.close();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Declares the conversion helpers shared by the MQTT, model and hardware sources. Each one maps
   * a piece of JSON text to an LVGL or C value, or the reverse.
   */
  public static void writeUtilHead(String filepath) {
    try {
      StringBuilder code = new StringBuilder();
      code.append(LICENSE);

      code.append(formatCode(0, "#ifndef __UTILS_H__"));
      code.append(formatCode(0, "#define __UTILS_H__"));
      code.append(formatCode(0, "#ifdef __cplusplus"));
      code.append(formatCode(0, "extern \"C\" {"));
      code.append(formatCode(0, "#endif"));
      code.append(formatCode(0, ""));

      code.append(formatCode(0, "#include \"lvgl.h\""));
      // time.h is needed for the struct tm parameter of string_to_tm.
      code.append(formatCode(0, "#include \"time.h\""));

      code.append(IS_ENABLE_MQTT);
      code.append(formatCode(0, ""));

      code.append(formatCode(0, "extern char * alloc_and_copy_string(const char * str);"));
      code.append(formatCode(0, "extern int32_t get_code_int32(const char * code);"));
      code.append(formatCode(0, "int32_t string_to_tm(const char * str, struct tm * tm);"));
      code.append(formatCode(0, "extern lv_color_t string_to_lv_color(const char *str);"));
      code.append(formatCode(0, "extern int32_t string_to_lv_state(const char * str);"));
      code.append(formatCode(0, "extern char * lv_state_to_string(int32_t state);"));
      code.append(formatCode(0, "extern int32_t string_to_lv_flag(const char * json);"));
      code.append(formatCode(0, "extern char * lv_flag_to_string(int32_t flag);"));
      code.append(formatCode(0, "extern char * res_image_id_to_name(int32_t id);"));
      code.append(formatCode(0, "extern int32_t res_image_name_to_id(const char * name);"));
      code.append(formatCode(0, "extern char * image_c_array_id_to_name(int32_t id);"));
      code.append(formatCode(0, "extern int32_t image_c_array_name_to_id(const char * name);"));
      code.append(formatCode(0, ""));

      code.append(END_ENABLE_MQTT);

      code.append(formatCode(0, "#ifdef __cplusplus"));
      code.append(formatCode(0, "}"));
      code.append(formatCode(0, "#endif"));
      code.append(formatCode(0, "#endif"));

      BufferedWriter writer = Uit.getBufferedWriter(filepath + "utils.h");
      writer.write(code.toString());
      writer.close();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * The emitted helpers are mostly fixed text. get_code_int32 and the four image id/name
   * converters are built from hardwareList and GenResCommon.resourceModel at generation time, so
   * they must be regenerated whenever those lists change.
   */
  public static void writeUtilCode(String filepath) {
    try {
      StringBuilder code = new StringBuilder();
      code.append(LICENSE);

      code.append(formatCode(0, "#include \"./utils.h\""));

      code.append(IS_ENABLE_MQTT);

      // These relative includes resolve against the parent of the debugger directory, where
      // common.h and gui_images live.
      code.append(formatCode(0, "#include \"../common.h\""));
      code.append(formatCode(0, "#include \"../gui_images/gui_images.h\""));
      code.append(STDLIB);
      code.append(STD_STRING);
      code.append(STDIO);

      code.append(formatCode(0, "#include \"cJSON.h\""));
      code.append(formatCode(0, ""));

      // Returns a heap copy that the caller must free. A NULL input, or a failed allocation, gives
      // NULL.
      code.append(formatCode(0, "char * alloc_and_copy_string(const char * str)"));
      code.append(formatCode(0, "{"));
      code.append(formatCode(1, "if (str == NULL) return NULL;"));
      code.append(formatCode(1, "char * new_str = (char *)malloc(strlen(str) + 1);"));
      code.append(formatCode(1, "if (new_str == NULL) {"));
      code.append(formatCode(2, "LV_LOG_ERROR(\"malloc failed\");"));
      code.append(formatCode(2, "return NULL;"));
      code.append(formatCode(1, "}"));
      code.append(formatCode(1, "strcpy(new_str, str);"));
      code.append(formatCode(1, "return new_str;"));
      code.append(formatCode(0, "}"));

      code.append(formatCode(0, ""));
      // Maps a hardware code string to the macro of the same name. For example, an entry whose
      // macroName is KEY_UP emits if (strcmp(code, "KEY_UP") == 0) return KEY_UP;. NULL gives 0
      // and an unknown code gives -1.
      code.append(formatCode(0, "int32_t get_code_int32(const char * code)"));
      code.append(formatCode(0, "{"));
      code.append(formatCode(1, "if (code == NULL) return 0;"));
      // One branch per hardware entry, in list order. An empty list leaves only the NULL check and
      // the final return -1.
      for (HardwareModel hardware : hardwareList) {
        code.append(formatCode(1, "if (strcmp(code, \"%s\") == 0) return %s;", hardware.macroName, hardware.macroName));
      }
      code.append(formatCode(1, "return -1;"));
      code.append(formatCode(0, "}"));


      code.append(formatCode(0, ""));
      // Parses "YYYY/MM/DD hh:mm:ss". A year field of Y is stored as Y - 1900 and a month of 1
      // becomes 0, because struct tm counts years from 1900 and months from zero. It returns 0 on
      // success and -1 otherwise.
      code.append(formatCode(0, "int32_t string_to_tm(const char * string, struct tm * time)"));
      code.append(formatCode(0, "{"));
      code.append(formatCode(1, "if (string == NULL || time == NULL) return -1;"));

      code.append(formatCode(0, ""));
      code.append(formatCode(1, "int year = 0, month = 0, day = 0, hour = 0, minute = 0, sec = 0;"));
      // Clears the whole struct first, so fields the string does not set, such as weekday, day of
      // year and DST flag, are zero rather than left over.
      code.append(formatCode(1, "memset(time, 0, sizeof(struct tm));"));
      // All six fields must convert or the call fails with -1. The struct is left zeroed in that
      // case.
      code.append(formatCode(1, "if (sscanf(string, \"%%4d/%%2d/%%2d %%2d:%%2d:%%2d\", &year, &month, "
              + "&day, &hour, &minute, &sec) != 6) {"));
      code.append(formatCode(2, "return -1;"));
      code.append(formatCode(1, "}"));

      code.append(formatCode(0, ""));
      code.append(formatCode(1, "time->tm_year = year - 1900;"));
      code.append(formatCode(1, "time->tm_mon = month - 1;"));
      code.append(formatCode(1, "time->tm_mday = day;"));
      code.append(formatCode(1, "time->tm_hour = hour;"));
      code.append(formatCode(1, "time->tm_min = minute;"));
      code.append(formatCode(1, "time->tm_sec = sec;"));

      code.append(formatCode(1, "return 0;"));
      code.append(formatCode(0, "}"));

      code.append(formatCode(0, ""));
      // Accepts only "#RRGGBB" of exactly seven characters. Anything else, including NULL, gives
      // black. For example "#ff8000" reads ff, 80 and 00 as r = 255, g = 128 and b = 0.
      code.append(formatCode(0, "lv_color_t string_to_lv_color(const char *str)"));
      code.append(formatCode(0, "{"));
      code.append(formatCode(1, "if (str == NULL || strlen(str) != 7 || str[0] != '#') {"));
      code.append(formatCode(2, "return lv_color_black();"));
      code.append(formatCode(1, "}"));

      code.append(formatCode(0, ""));
      code.append(formatCode(1, "char temp[8];"));
      // The length check guarantees seven characters, so an eight-byte copy brings the terminator
      // with it.
      code.append(formatCode(1, "strncpy(temp, str, sizeof(temp));"));

      code.append(formatCode(1, "uint8_t r, g, b;"));
      code.append(formatCode(1, "uint8_t num;"));
      // Each call reads two hex digits starting at offsets 1, 3 and 5. The \t in the Java text
      // only puts a tab between the two statements on the emitted line.
      code.append(formatCode(1, "sscanf(temp + 1, \"%%2hhx\", &num);\tr = num;"));
      code.append(formatCode(1, "sscanf(temp + 3, \"%%2hhx\", &num);\tg = num;"));
      code.append(formatCode(1, "sscanf(temp + 5, \"%%2hhx\", &num);\tb = num;"));

      code.append(formatCode(1, "return lv_color_make(r, g, b);"));
      code.append(formatCode(0, "}"));


      code.append(formatCode(0, ""));
      // Exact-name lookup only. NULL and unknown names give -1, which is distinct from
      // LV_STATE_DEFAULT, so callers can tell "default" from "not recognised".
      code.append(formatCode(0, "int32_t string_to_lv_state(const char * str)"));
      code.append(formatCode(0, "{"));
      code.append(formatCode(1, "if (str == NULL) return -1;"));
      code.append(formatCode(1, "if (strcmp(str, \"LV_STATE_DEFAULT\") == 0) return LV_STATE_DEFAULT;"));
      code.append(formatCode(1, "if (strcmp(str, \"LV_STATE_CHECKED\") == 0) return LV_STATE_CHECKED;"));
      code.append(formatCode(1, "if (strcmp(str, \"LV_STATE_FOCUSED\") == 0) return LV_STATE_FOCUSED;"));
      code.append(formatCode(1, "if (strcmp(str, \"LV_STATE_FOCUS_KEY\") == 0) return LV_STATE_FOCUS_KEY;"));
      code.append(formatCode(1, "if (strcmp(str, \"LV_STATE_EDITED\") == 0) return LV_STATE_EDITED;"));
      code.append(formatCode(1, "if (strcmp(str, \"LV_STATE_HOVERED\") == 0) return LV_STATE_HOVERED;"));
      code.append(formatCode(1, "if (strcmp(str, \"LV_STATE_PRESSED\") == 0) return LV_STATE_PRESSED;"));
      code.append(formatCode(1, "if (strcmp(str, \"LV_STATE_SCROLLED\") == 0) return LV_STATE_SCROLLED;"));
      code.append(formatCode(1, "if (strcmp(str, \"LV_STATE_DISABLED\") == 0) return LV_STATE_DISABLED;"));
      code.append(formatCode(1, "if (strcmp(str, \"LV_STATE_USER_1\") == 0) return LV_STATE_USER_1;"));
      code.append(formatCode(1, "if (strcmp(str, \"LV_STATE_USER_2\") == 0) return LV_STATE_USER_2;"));
      code.append(formatCode(1, "if (strcmp(str, \"LV_STATE_USER_3\") == 0) return LV_STATE_USER_3;"));
      code.append(formatCode(1, "if (strcmp(str, \"LV_STATE_USER_4\") == 0) return LV_STATE_USER_4;"));
      code.append(formatCode(1, "if (strcmp(str, \"LV_STATE_ANY\") == 0) return LV_STATE_ANY;"));
      code.append(formatCode(1, "return -1;"));
      code.append(formatCode(0, "}"));


      code.append(formatCode(0, ""));
      // Inverse of string_to_lv_state. The switch matches single exact values, so a combination of
      // several state bits falls to "LV_STATE_UNKNOWN". The result is a string literal and must
      // not be freed or modified.
      code.append(formatCode(0, "char * lv_state_to_string(int32_t state)"));
      code.append(formatCode(0, "{"));
      code.append(formatCode(1, "switch (state) {"));
      code.append(formatCode(1, "case LV_STATE_DEFAULT: return \"LV_STATE_DEFAULT\";"));
      code.append(formatCode(1, "case LV_STATE_CHECKED: return \"LV_STATE_CHECKED\";"));
      code.append(formatCode(1, "case LV_STATE_FOCUSED: return \"LV_STATE_FOCUSED\";"));
      code.append(formatCode(1, "case LV_STATE_FOCUS_KEY: return \"LV_STATE_FOCUS_KEY\";"));
      code.append(formatCode(1, "case LV_STATE_EDITED: return \"LV_STATE_EDITED\";"));
      code.append(formatCode(1, "case LV_STATE_HOVERED: return \"LV_STATE_HOVERED\";"));
      code.append(formatCode(1, "case LV_STATE_PRESSED: return \"LV_STATE_PRESSED\";"));
      code.append(formatCode(1, "case LV_STATE_SCROLLED: return \"LV_STATE_SCROLLED\";"));
      code.append(formatCode(1, "case LV_STATE_DISABLED: return \"LV_STATE_DISABLED\";"));
      code.append(formatCode(1, "case LV_STATE_USER_1: return \"LV_STATE_USER_1\";"));
      code.append(formatCode(1, "case LV_STATE_USER_2: return \"LV_STATE_USER_2\";"));
      code.append(formatCode(1, "case LV_STATE_USER_3: return \"LV_STATE_USER_3\";"));
      code.append(formatCode(1, "case LV_STATE_USER_4: return \"LV_STATE_USER_4\";"));
      code.append(formatCode(1, "case LV_STATE_ANY: return \"LV_STATE_ANY\";"));
      code.append(formatCode(1, "default: return \"LV_STATE_UNKNOWN\";"));
      code.append(formatCode(1, "}"));
      code.append(formatCode(0, "}"));

      code.append(formatCode(0, ""));
      // Expects a JSON array of flag names and ORs them together. For example
      // ["LV_OBJ_FLAG_HIDDEN","LV_OBJ_FLAG_CLICKABLE"] yields HIDDEN | CLICKABLE. NULL, unparsable
      // text, non-string items and unknown names contribute nothing, so the result can be 0.
      code.append(formatCode(0, "int32_t string_to_lv_flag(const char * json)"));
      code.append(formatCode(0, "{"));
      code.append(formatCode(1, "if (json == NULL) return 0;"));

      code.append(formatCode(0, ""));
      code.append(formatCode(1, "cJSON * root = cJSON_Parse(json);"));
      code.append(formatCode(1, "if (root == NULL) return 0;"));
      code.append(formatCode(0, ""));
      code.append(formatCode(1, "int32_t flag = 0;"));
      code.append(formatCode(1, "int count = cJSON_GetArraySize(root);"));
      code.append(formatCode(1, "for (int i = 0; i < count; i++) {"));
      code.append(formatCode(2, "cJSON * item = cJSON_GetArrayItem(root, i);"));
      code.append(formatCode(2, "if (!cJSON_IsString(item) || item->valuestring == NULL) continue;"));
      code.append(formatCode(0, ""));
      // strcmp requires a whole-string match, so the order of these branches does not matter:
      // "LV_OBJ_FLAG_SCROLL_CHAIN" cannot be taken by the _HOR or _VER branches.
      code.append(formatCode(2, "if (strcmp(item->valuestring, \"LV_OBJ_FLAG_HIDDEN\") == 0) flag |= LV_OBJ_FLAG_HIDDEN;"));
      code.append(formatCode(2, "else if (strcmp(item->valuestring, \"LV_OBJ_FLAG_CLICKABLE\") == 0) flag |= LV_OBJ_FLAG_CLICKABLE;"));
      code.append(formatCode(2, "else if (strcmp(item->valuestring, \"LV_OBJ_FLAG_CLICK_FOCUSABLE\") == 0) flag |= LV_OBJ_FLAG_CLICK_FOCUSABLE;"));
      code.append(formatCode(2, "else if (strcmp(item->valuestring, \"LV_OBJ_FLAG_CHECKABLE\") == 0) flag |= LV_OBJ_FLAG_CHECKABLE;"));
      code.append(formatCode(2, "else if (strcmp(item->valuestring, \"LV_OBJ_FLAG_SCROLLABLE\") == 0) flag |= LV_OBJ_FLAG_SCROLLABLE;"));
      code.append(formatCode(2, "else if (strcmp(item->valuestring, \"LV_OBJ_FLAG_SCROLL_ELASTIC\") == 0) flag |= LV_OBJ_FLAG_SCROLL_ELASTIC;"));
      code.append(formatCode(2, "else if (strcmp(item->valuestring, \"LV_OBJ_FLAG_SCROLL_MOMENTUM\") == 0) flag |= LV_OBJ_FLAG_SCROLL_MOMENTUM;"));
      code.append(formatCode(2, "else if (strcmp(item->valuestring, \"LV_OBJ_FLAG_SCROLL_ONE\") == 0) flag |= LV_OBJ_FLAG_SCROLL_ONE;"));
      code.append(formatCode(2, "else if (strcmp(item->valuestring, \"LV_OBJ_FLAG_SCROLL_CHAIN_HOR\") == 0) flag |= LV_OBJ_FLAG_SCROLL_CHAIN_HOR;"));
      code.append(formatCode(2, "else if (strcmp(item->valuestring, \"LV_OBJ_FLAG_SCROLL_CHAIN_VER\") == 0) flag |= LV_OBJ_FLAG_SCROLL_CHAIN_VER;"));
      code.append(formatCode(2, "else if (strcmp(item->valuestring, \"LV_OBJ_FLAG_SCROLL_CHAIN\") == 0) flag |= LV_OBJ_FLAG_SCROLL_CHAIN;"));
      code.append(formatCode(2, "else if (strcmp(item->valuestring, \"LV_OBJ_FLAG_SCROLL_ON_FOCUS\") == 0) flag |= LV_OBJ_FLAG_SCROLL_ON_FOCUS;"));
      code.append(formatCode(2, "else if (strcmp(item->valuestring, \"LV_OBJ_FLAG_SCROLL_WITH_ARROW\") == 0) flag |= LV_OBJ_FLAG_SCROLL_WITH_ARROW;"));
      code.append(formatCode(2, "else if (strcmp(item->valuestring, \"LV_OBJ_FLAG_SNAPPABLE\") == 0) flag |= LV_OBJ_FLAG_SNAPPABLE;"));
      code.append(formatCode(2, "else if (strcmp(item->valuestring, \"LV_OBJ_FLAG_PRESS_LOCK\") == 0) flag |= LV_OBJ_FLAG_PRESS_LOCK;"));
      code.append(formatCode(2, "else if (strcmp(item->valuestring, \"LV_OBJ_FLAG_EVENT_BUBBLE\") == 0) flag |= LV_OBJ_FLAG_EVENT_BUBBLE;"));
      code.append(formatCode(2, "else if (strcmp(item->valuestring, \"LV_OBJ_FLAG_GESTURE_BUBBLE\") == 0) flag |= LV_OBJ_FLAG_GESTURE_BUBBLE;"));
      code.append(formatCode(2, "else if (strcmp(item->valuestring, \"LV_OBJ_FLAG_ADV_HITTEST\") == 0) flag |= LV_OBJ_FLAG_ADV_HITTEST;"));
      code.append(formatCode(2, "else if (strcmp(item->valuestring, \"LV_OBJ_FLAG_IGNORE_LAYOUT\") == 0) flag |= LV_OBJ_FLAG_IGNORE_LAYOUT;"));
      code.append(formatCode(2, "else if (strcmp(item->valuestring, \"LV_OBJ_FLAG_FLOATING\") == 0) flag |= LV_OBJ_FLAG_FLOATING;"));
      code.append(formatCode(2, "else if (strcmp(item->valuestring, \"LV_OBJ_FLAG_OVERFLOW_VISIBLE\") == 0) flag |= LV_OBJ_FLAG_OVERFLOW_VISIBLE;"));

      code.append(formatCode(0, ""));
      code.append(formatCode(2, "else if (strcmp(item->valuestring, \"LV_OBJ_FLAG_LAYOUT_1\") == 0) flag |= LV_OBJ_FLAG_LAYOUT_1;"));
      code.append(formatCode(2, "else if (strcmp(item->valuestring, \"LV_OBJ_FLAG_LAYOUT_2\") == 0) flag |= LV_OBJ_FLAG_LAYOUT_2;"));

      code.append(formatCode(0, ""));
      code.append(formatCode(2, "else if (strcmp(item->valuestring, \"LV_OBJ_FLAG_WIDGET_1\") == 0) flag |= LV_OBJ_FLAG_WIDGET_1;"));
      code.append(formatCode(2, "else if (strcmp(item->valuestring, \"LV_OBJ_FLAG_WIDGET_2\") == 0) flag |= LV_OBJ_FLAG_WIDGET_2;"));
      code.append(formatCode(2, "else if (strcmp(item->valuestring, \"LV_OBJ_FLAG_USER_1\") == 0) flag |= LV_OBJ_FLAG_USER_1;"));
      code.append(formatCode(2, "else if (strcmp(item->valuestring, \"LV_OBJ_FLAG_USER_2\") == 0) flag |= LV_OBJ_FLAG_USER_2;"));
      code.append(formatCode(2, "else if (strcmp(item->valuestring, \"LV_OBJ_FLAG_USER_3\") == 0) flag |= LV_OBJ_FLAG_USER_3;"));
      code.append(formatCode(2, "else if (strcmp(item->valuestring, \"LV_OBJ_FLAG_USER_4\") == 0) flag |= LV_OBJ_FLAG_USER_4;"));
      code.append(formatCode(1, "}"));
      // The item strings belong to root, so every comparison must finish before root is deleted
      // here.
      code.append(formatCode(1, "cJSON_Delete(root);"));
      code.append(formatCode(1, "return flag;"));
      code.append(formatCode(0, "}"));


      code.append(formatCode(0, ""));
      // Inverse of string_to_lv_flag. It builds a JSON array of every name that shares at least
      // one bit with flag, so a name defined as several bits is listed when any of them is set.
      // The result is heap text the caller must free, or NULL if the array cannot be created.
      code.append(formatCode(0, "char * lv_flag_to_string(int32_t flag)"));
      code.append(formatCode(0, "{"));
      code.append(formatCode(1, "cJSON * root = cJSON_CreateArray();"));
      code.append(formatCode(1, "if (root == NULL) return NULL;"));
      code.append(formatCode(0, ""));

      // Names are appended in the order of these checks, whatever order the bits were set in, so a
      // round trip through string_to_lv_flag gives back the same value.
      code.append(formatCode(1, "if (flag & LV_OBJ_FLAG_HIDDEN) cJSON_AddItemToArray(root, cJSON_CreateString(\"LV_OBJ_FLAG_HIDDEN\"));"));
      code.append(formatCode(1, "if (flag & LV_OBJ_FLAG_CLICKABLE) cJSON_AddItemToArray(root, cJSON_CreateString(\"LV_OBJ_FLAG_CLICKABLE\"));"));
      code.append(formatCode(1, "if (flag & LV_OBJ_FLAG_CLICK_FOCUSABLE) cJSON_AddItemToArray(root, cJSON_CreateString(\"LV_OBJ_FLAG_CLICK_FOCUSABLE\"));"));
      code.append(formatCode(1, "if (flag & LV_OBJ_FLAG_CHECKABLE) cJSON_AddItemToArray(root, cJSON_CreateString(\"LV_OBJ_FLAG_CHECKABLE\"));"));
      code.append(formatCode(1, "if (flag & LV_OBJ_FLAG_SCROLLABLE) cJSON_AddItemToArray(root, cJSON_CreateString(\"LV_OBJ_FLAG_SCROLLABLE\"));"));
      code.append(formatCode(1, "if (flag & LV_OBJ_FLAG_SCROLL_ELASTIC) cJSON_AddItemToArray(root, cJSON_CreateString(\"LV_OBJ_FLAG_SCROLL_ELASTIC\"));"));
      code.append(formatCode(1, "if (flag & LV_OBJ_FLAG_SCROLL_MOMENTUM) cJSON_AddItemToArray(root, cJSON_CreateString(\"LV_OBJ_FLAG_SCROLL_MOMENTUM\"));"));
      code.append(formatCode(1, "if (flag & LV_OBJ_FLAG_SCROLL_ONE) cJSON_AddItemToArray(root, cJSON_CreateString(\"LV_OBJ_FLAG_SCROLL_ONE\"));"));
      code.append(formatCode(1, "if (flag & LV_OBJ_FLAG_SCROLL_CHAIN_HOR) cJSON_AddItemToArray(root, cJSON_CreateString(\"LV_OBJ_FLAG_SCROLL_CHAIN_HOR\"));"));
      code.append(formatCode(1, "if (flag & LV_OBJ_FLAG_SCROLL_CHAIN_VER) cJSON_AddItemToArray(root, cJSON_CreateString(\"LV_OBJ_FLAG_SCROLL_CHAIN_VER\"));"));
      code.append(formatCode(1, "if (flag & LV_OBJ_FLAG_SCROLL_CHAIN) cJSON_AddItemToArray(root, cJSON_CreateString(\"LV_OBJ_FLAG_SCROLL_CHAIN\"));"));
      code.append(formatCode(1, "if (flag & LV_OBJ_FLAG_SCROLL_ON_FOCUS) cJSON_AddItemToArray(root, cJSON_CreateString(\"LV_OBJ_FLAG_SCROLL_ON_FOCUS\"));"));
      code.append(formatCode(1, "if (flag & LV_OBJ_FLAG_SCROLL_WITH_ARROW) cJSON_AddItemToArray(root, cJSON_CreateString(\"LV_OBJ_FLAG_SCROLL_WITH_ARROW\"));"));
      code.append(formatCode(1, "if (flag & LV_OBJ_FLAG_SNAPPABLE) cJSON_AddItemToArray(root, cJSON_CreateString(\"LV_OBJ_FLAG_SNAPPABLE\"));"));
      code.append(formatCode(1, "if (flag & LV_OBJ_FLAG_PRESS_LOCK) cJSON_AddItemToArray(root, cJSON_CreateString(\"LV_OBJ_FLAG_PRESS_LOCK\"));"));
      code.append(formatCode(1, "if (flag & LV_OBJ_FLAG_EVENT_BUBBLE) cJSON_AddItemToArray(root, cJSON_CreateString(\"LV_OBJ_FLAG_EVENT_BUBBLE\"));"));
      code.append(formatCode(1, "if (flag & LV_OBJ_FLAG_GESTURE_BUBBLE) cJSON_AddItemToArray(root, cJSON_CreateString(\"LV_OBJ_FLAG_GESTURE_BUBBLE\"));"));
      code.append(formatCode(1, "if (flag & LV_OBJ_FLAG_ADV_HITTEST) cJSON_AddItemToArray(root, cJSON_CreateString(\"LV_OBJ_FLAG_ADV_HITTEST\"));"));
      code.append(formatCode(1, "if (flag & LV_OBJ_FLAG_IGNORE_LAYOUT) cJSON_AddItemToArray(root, cJSON_CreateString(\"LV_OBJ_FLAG_IGNORE_LAYOUT\"));"));
      code.append(formatCode(1, "if (flag & LV_OBJ_FLAG_FLOATING) cJSON_AddItemToArray(root, cJSON_CreateString(\"LV_OBJ_FLAG_FLOATING\"));"));
      code.append(formatCode(1, "if (flag & LV_OBJ_FLAG_OVERFLOW_VISIBLE) cJSON_AddItemToArray(root, cJSON_CreateString(\"LV_OBJ_FLAG_OVERFLOW_VISIBLE\"));"));

      code.append(formatCode(0, ""));
      code.append(formatCode(1, "if (flag & LV_OBJ_FLAG_LAYOUT_1) cJSON_AddItemToArray(root, cJSON_CreateString(\"LV_OBJ_FLAG_LAYOUT_1\"));"));
      code.append(formatCode(1, "if (flag & LV_OBJ_FLAG_LAYOUT_2) cJSON_AddItemToArray(root, cJSON_CreateString(\"LV_OBJ_FLAG_LAYOUT_2\"));"));

      code.append(formatCode(0, ""));
      code.append(formatCode(1, "if (flag & LV_OBJ_FLAG_WIDGET_1) cJSON_AddItemToArray(root, cJSON_CreateString(\"LV_OBJ_FLAG_WIDGET_1\"));"));
      code.append(formatCode(1, "if (flag & LV_OBJ_FLAG_WIDGET_2) cJSON_AddItemToArray(root, cJSON_CreateString(\"LV_OBJ_FLAG_WIDGET_2\"));"));
      code.append(formatCode(1, "if (flag & LV_OBJ_FLAG_USER_1) cJSON_AddItemToArray(root, cJSON_CreateString(\"LV_OBJ_FLAG_USER_1\"));"));
      code.append(formatCode(1, "if (flag & LV_OBJ_FLAG_USER_2) cJSON_AddItemToArray(root, cJSON_CreateString(\"LV_OBJ_FLAG_USER_2\"));"));
      code.append(formatCode(1, "if (flag & LV_OBJ_FLAG_USER_3) cJSON_AddItemToArray(root, cJSON_CreateString(\"LV_OBJ_FLAG_USER_3\"));"));
      code.append(formatCode(1, "if (flag & LV_OBJ_FLAG_USER_4) cJSON_AddItemToArray(root, cJSON_CreateString(\"LV_OBJ_FLAG_USER_4\"));"));

      code.append(formatCode(0, ""));
      // The tree is printed before it is deleted, because the printed string is a separate
      // allocation that outlives root.
      code.append(formatCode(1, "char * json = cJSON_PrintUnformatted(root);"));
      code.append(formatCode(1, "cJSON_Delete(root);"));
      code.append(formatCode(1, "return json;"));
      code.append(formatCode(0, "}"));


      code.append(formatCode(0, ""));
      // Emits one case per image resource, using item.name both as the case label and as the
      // returned text. The names must therefore be distinct constant expressions in the generated
      // C. Any other id gives "RES_UNKNOWN".
      code.append(formatCode(0, "char * res_image_id_to_name(int32_t id)"));
      code.append(formatCode(0, "{"));
      code.append(formatCode(1, "switch (id) {"));
      GenResCommon.resourceModel.image.forEach(item -> code.append(formatCode(1, "case %s: return \"%s\";", item.name, item.name)));
      code.append(formatCode(1, "default: return \"RES_UNKNOWN\";"));
      code.append(formatCode(1, "}"));
      code.append(formatCode(0, "}"));

      code.append(formatCode(0, ""));
      // Reverse lookup for the same resource list. "RES_UNKNOWN" maps explicitly to -1, so an
      // unknown id converted to text and back ends as -1 rather than matching nothing by accident.
      code.append(formatCode(0, "int32_t res_image_name_to_id(const char * name)"));
      code.append(formatCode(0, "{"));
      code.append(formatCode(1, "if (name == NULL) return -1;"));
      code.append(formatCode(1, "if (strcmp(name, \"RES_UNKNOWN\") == 0) return -1;"));
      code.append(formatCode(0, ""));
      // One strcmp per image resource, in resource order. The first equal name wins.
      GenResCommon.resourceModel.image.forEach(item -> code.append(formatCode(1, "if (strcmp(name, \"%s\") == 0) return %s;", item.name, item.name)));
      code.append(formatCode(1, "return -1;"));
      code.append(formatCode(0, "}"));


      code.append(formatCode(0, ""));
      // Same pattern as res_image_id_to_name, driven by the C-array image list instead of the
      // resource image list.
      code.append(formatCode(0, "char * image_c_array_id_to_name(int32_t id)"));
      code.append(formatCode(0, "{"));
      code.append(formatCode(1, "switch (id) {"));
      GenResCommon.resourceModel.imageCArray.forEach(item -> code.append(formatCode(1, "case %s: return \"%s\";", item.name, item.name)));
      code.append(formatCode(1, "default: return \"RES_UNKNOWN\";"));
      code.append(formatCode(1, "}"));
      code.append(formatCode(0, "}"));

      code.append(formatCode(0, ""));
      // Mirrors res_image_name_to_id for the C-array images, with the same -1 results for NULL,
      // "RES_UNKNOWN" and unknown names.
      code.append(formatCode(0, "int32_t image_c_array_name_to_id(const char * name)"));
      code.append(formatCode(0, "{"));
      code.append(formatCode(1, "if (name == NULL) return -1;"));
      code.append(formatCode(1, "if (strcmp(name, \"RES_UNKNOWN\") == 0) return -1;"));
      code.append(formatCode(0, ""));
      GenResCommon.resourceModel.imageCArray.forEach(item -> code.append(formatCode(1, "if (strcmp(name, \"%s\") == 0) return %s;", item.name, item.name)));
      code.append(formatCode(1, "return -1;"));
      code.append(formatCode(0, "}"));


      code.append(formatCode(0, ""));
      // Closes the guard opened just after the utils.h include. When the guard is false the
      // generated file holds only that include.
      code.append(END_ENABLE_MQTT);
      BufferedWriter writer = Uit.getBufferedWriter(filepath + "utils.c");
      writer.write(code.toString());
      writer.close();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Declares the model entry points used by mqtt_handler.c. This method also creates the model
   * subdirectory, which writeModelHandlerCode relies on, so it must be called first.
   */
  public static void writeModelHandlerHead(String filepath) {
    try {
      StringBuilder code = new StringBuilder();
      code.append(LICENSE);

      code.append(formatCode(0, "#ifndef __MODEL_HANDLER_H__"));
      code.append(formatCode(0, "#define __MODEL_HANDLER_H__"));
      code.append(formatCode(0, "#ifdef __cplusplus"));
      code.append(formatCode(0, "extern \"C\" {"));
      code.append(formatCode(0, "#endif"));
      code.append(formatCode(0, ""));

      code.append(formatCode(0, "#include \"lvgl.h\""));

      code.append(IS_ENABLE_MQTT);

      code.append(formatCode(0, "#include \"cJSON.h\""));
      code.append(formatCode(0, ""));

      code.append(formatCode(0, "extern cJSON * get_msg_data();"));
      code.append(formatCode(0, "extern int32_t set_msg_data(char * msg);"));
      code.append(formatCode(0, "extern int32_t model_handler(const char * json);"));
      code.append(formatCode(0, ""));

      code.append(END_ENABLE_MQTT);

      code.append(formatCode(0, "#ifdef __cplusplus"));
      code.append(formatCode(0, "}"));
      code.append(formatCode(0, "#endif"));
      code.append(formatCode(0, "#endif"));

      // filepath already ends with a separator, so "model" joins it directly; the file name below
      // is then added with a forward slash.
      String modelDir = filepath + "model";
      File dir = new File(modelDir);
      if (!dir.exists()) {
        dir.mkdirs();
      }

      BufferedWriter writer = Uit.getBufferedWriter(modelDir + "/model_handler.h");
      writer.write(code.toString());
      writer.close();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * The emitted C offers three layers. get_msg_data snapshots every message-model property as
   * JSON. set_msg_data turns one JSON value into its native form and passes it to gui_msg_send.
   * model_handler dispatches on the request's "type" field to one of the two.
   */
  public static void writeModelHandlerCode(String filepath) {
    try {
      StringBuilder code = new StringBuilder();
      code.append(LICENSE);

      code.append(formatCode(0, "#include \"./model_handler.h\""));

      code.append(IS_ENABLE_MQTT);

      code.append(formatCode(0, "#include \"gui_mqtt.h\""));
      code.append(STDLIB);
      code.append(formatCode(0, "#include \"../utils.h\""));
      code.append(formatCode(0, "#include \"../../gui_msg/gui_msg.h\""));
      code.append(STD_STRING);
      code.append(STDIO);

      code.append(formatCode(0, ""));
      // Replies to "get" requests are published on this topic, taken from hardwareConfig.pubTopic;
      // incoming requests arrive on TOPIC.
      code.append(formatCode(0, "#define PUS_TOPIC \"%s\"", hardwareConfig.pubTopic));

      code.append(formatCode(0, ""));
      // Scalar types (int32_t, lv_coord_t, lv_state_t, lv_obj_flag_t, bool and both image id
      // kinds) are packed into the pointer value itself. Other types return heap storage. *len is
      // set only for the array types. A type name whose JSON kind does not match returns NULL.
      code.append(formatCode(0, "void * get_msg_data_by_type(cJSON * value, char * type, int32_t * len)"));
      code.append(formatCode(0, "{"));
      code.append(formatCode(1, "if (value == NULL || type == NULL || len == NULL) return NULL;"));
      code.append(formatCode(0, ""));

      code.append(formatCode(1, "if (strcmp(type, \"int32_t\") == 0 && cJSON_IsNumber(value)) {"));
      code.append(formatCode(2, "return (void *)value->valueint;"));
      code.append(formatCode(1, "} else if (strcmp(type, \"int32_t *\") == 0 && cJSON_IsArray(value)) {"));
      // The array length comes from the JSON. For example [1,2,3] gives *len = 3 and a 12-byte
      // int32_t buffer. A non-number element such as "x" in [1,"x",3] is stored as 0.
      code.append(formatCode(2, "*len = cJSON_GetArraySize(value);"));
      code.append(formatCode(2, "int32_t * arr = (int32_t *)malloc(*len * sizeof(int32_t));"));
      code.append(formatCode(2, "if (arr == NULL) {"));
      code.append(formatCode(3, "LV_LOG_ERROR(\"malloc failed\");"));
      code.append(formatCode(3, "*len = 0;"));
      code.append(formatCode(3, "return NULL;"));
      code.append(formatCode(2, "}"));
      code.append(formatCode(2, "for (int i = 0; i < *len; i++) {"));
      code.append(formatCode(3, "cJSON * item = cJSON_GetArrayItem(value, i);"));
      code.append(formatCode(3, "if (cJSON_IsNumber(item)) {"));
      code.append(formatCode(4, "arr[i] = item->valueint;"));
      code.append(formatCode(3, "} else {"));
      code.append(formatCode(4, "arr[i] = 0;"));
      code.append(formatCode(3, "}"));
      code.append(formatCode(2, "}"));
      code.append(formatCode(2, "return (void *)arr;"));

      code.append(formatCode(1, "} else if (strcmp(type, \"lv_coord_t\") == 0 && cJSON_IsNumber(value)) {"));
      code.append(formatCode(2, "return (void *)value->valueint;"));
      code.append(formatCode(1, "} else if (strcmp(type, \"lv_coord_t *\") == 0 && cJSON_IsArray(value)) {"));
      code.append(formatCode(2, "*len = cJSON_GetArraySize(value);"));
      code.append(formatCode(2, "lv_coord_t * arr = (lv_coord_t *)malloc(*len * sizeof(lv_coord_t));"));
      code.append(formatCode(2, "if (arr == NULL) {"));
      code.append(formatCode(3, "LV_LOG_ERROR(\"malloc failed\");"));
      code.append(formatCode(3, "*len = 0;"));
      code.append(formatCode(3, "return NULL;"));
      code.append(formatCode(2, "}"));
      code.append(formatCode(2, "for (int i = 0; i < *len; i++) {"));
      code.append(formatCode(3, "cJSON * item = cJSON_GetArrayItem(value, i);"));
      code.append(formatCode(3, "if (cJSON_IsNumber(item)) {"));
      code.append(formatCode(4, "arr[i] = item->valueint;"));
      code.append(formatCode(3, "} else {"));
      code.append(formatCode(4, "arr[i] = 0;"));
      code.append(formatCode(3, "}"));
      code.append(formatCode(2, "}"));
      code.append(formatCode(2, "return (void *)arr;"));

      code.append(formatCode(1, "} else if (strcmp(type, \"lv_color_t\") == 0 && cJSON_IsString(value)) {"));
      code.append(formatCode(2, "lv_color_t * color_ptr = (lv_color_t *)malloc(sizeof(lv_color_t));"));
      code.append(formatCode(2, "if (color_ptr == NULL) {"));
      code.append(formatCode(3, "LV_LOG_ERROR(\"malloc failed\");"));
      code.append(formatCode(3, "return NULL;"));
      code.append(formatCode(2, "}"));
      code.append(formatCode(2, "lv_color_t color = string_to_lv_color(value->valuestring);"));
      code.append(formatCode(2, "memcpy(color_ptr, &color, sizeof(lv_color_t));"));
      code.append(formatCode(2, "return (void *)color_ptr;"));


      // Reads "YYYY/MM/DD". The sscanf result is not checked, so any field it cannot fill stays 0
      // from the initialisers above.
      code.append(formatCode(1, "} else if (strcmp(type, \"lv_calendar_date_t\") == 0 && cJSON_IsString(value)) {"));
      code.append(formatCode(2, "lv_calendar_date_t * date = (lv_calendar_date_t *)malloc(sizeof(lv_calendar_date_t));"));
      code.append(formatCode(2, "if (date == NULL) {"));
      code.append(formatCode(3, "LV_LOG_ERROR(\"malloc failed\");"));
      code.append(formatCode(3, "return NULL;"));
      code.append(formatCode(2, "}"));
      code.append(formatCode(2, "int year = 0, month = 0, day = 0;"));
      code.append(formatCode(2, "sscanf(value->valuestring, \"%%4d/%%2d/%%2d\", &year, &month, &day);"));
      code.append(formatCode(2, "date->year = year;"));
      code.append(formatCode(2, "date->month = month;"));
      code.append(formatCode(2, "date->day = day;"));
      code.append(formatCode(2, "return (void *)date;"));

      // Expects an object with numeric x and y. If either is missing or not a number, both
      // coordinates are set to 0.
      code.append(formatCode(1, "} else if (strcmp(type, \"lv_point_t\") == 0 && cJSON_IsObject(value)) {"));
      code.append(formatCode(2, "lv_point_t * point = (lv_point_t *)malloc(sizeof(lv_point_t));"));
      code.append(formatCode(2, "if (point == NULL) {"));
      code.append(formatCode(3, "LV_LOG_ERROR(\"malloc failed\");"));
      code.append(formatCode(3, "return NULL;"));
      code.append(formatCode(2, "}"));
      code.append(formatCode(2, "cJSON * x = cJSON_GetObjectItem(value, \"x\");"));
      code.append(formatCode(2, "cJSON * y = cJSON_GetObjectItem(value, \"y\");"));
      code.append(formatCode(2, "if (cJSON_IsNumber(x) && cJSON_IsNumber(y)) {"));
      code.append(formatCode(3, "point->x = x->valueint;"));
      code.append(formatCode(3, "point->y = y->valueint;"));
      code.append(formatCode(2, "} else {"));
      code.append(formatCode(3, "point->x = 0;"));
      code.append(formatCode(3, "point->y = 0;"));
      code.append(formatCode(2, "}"));
      code.append(formatCode(2, "return (void *)point;"));

      // Each element is read like a single lv_point_t. Non-object elements, and objects without
      // numeric x and y, become (0, 0).
      code.append(formatCode(1, "} else if (strcmp(type, \"lv_point_t *\") == 0 && cJSON_IsArray(value)) {"));
      code.append(formatCode(2, "*len = cJSON_GetArraySize(value);"));
      code.append(formatCode(2, "lv_point_t * arr = (lv_point_t *)malloc(*len * sizeof(lv_point_t));"));
      code.append(formatCode(2, "if (arr == NULL) {"));
      code.append(formatCode(3, "LV_LOG_ERROR(\"malloc failed\");"));
      code.append(formatCode(3, "*len = 0;"));
      code.append(formatCode(3, "return NULL;"));
      code.append(formatCode(2, "}"));
      code.append(formatCode(2, "for (int i = 0; i < *len; i++) {"));
      code.append(formatCode(3, "cJSON * item = cJSON_GetArrayItem(value, i);"));
      code.append(formatCode(3, "if (cJSON_IsObject(item)) {"));
      code.append(formatCode(4, "cJSON * x = cJSON_GetObjectItem(item, \"x\");"));
      code.append(formatCode(4, "cJSON * y = cJSON_GetObjectItem(item, \"y\");"));
      code.append(formatCode(4, "if (cJSON_IsNumber(x) && cJSON_IsNumber(y)) {"));
      code.append(formatCode(5, "arr[i].x = x->valueint;"));
      code.append(formatCode(5, "arr[i].y = y->valueint;"));
      code.append(formatCode(4, "} else {"));
      code.append(formatCode(5, "arr[i].x = 0;"));
      code.append(formatCode(5, "arr[i].y = 0;"));
      code.append(formatCode(4, "}"));
      code.append(formatCode(3, "} else {"));
      code.append(formatCode(4, "arr[i].x = 0;"));
      code.append(formatCode(4, "arr[i].y = 0;"));
      code.append(formatCode(3, "}"));
      code.append(formatCode(2, "}"));
      code.append(formatCode(2, "return (void *)arr;"));

      code.append(formatCode(1, "} else if (strcmp(type, \"tm\") == 0 && cJSON_IsString(value)) {"));
      code.append(formatCode(2, "struct tm * tm = (struct tm *)malloc(sizeof(struct tm));"));
      code.append(formatCode(2, "if (tm == NULL) {"));
      code.append(formatCode(3, "LV_LOG_ERROR(\"malloc failed\");"));
      code.append(formatCode(3, "return NULL;"));
      code.append(formatCode(2, "}"));
      // A string that string_to_tm rejects frees the buffer and returns NULL. Since "tm" is not in
      // set_msg_data's exemption list, the whole set request then fails.
      code.append(formatCode(2, "if (string_to_tm(value->valuestring, tm) != 0) {"));
      code.append(formatCode(3, "free(tm);"));
      code.append(formatCode(3, "return NULL;"));
      code.append(formatCode(2, "}"));
      code.append(formatCode(2, "return (void *)tm;"));


      code.append(formatCode(1, "} else if (strcmp(type, \"lv_state_t\") == 0 && cJSON_IsString(value)) {"));
      code.append(formatCode(2, "return (void *)string_to_lv_state(value->valuestring);"));
      code.append(formatCode(1, "} else if (strcmp(type, \"lv_obj_flag_t\") == 0 && cJSON_IsArray(value)) {"));
      // The JSON array is printed back to text because string_to_lv_flag takes text. That
      // temporary text is freed before the packed flag value is returned.
      code.append(formatCode(2, "char * json = cJSON_PrintUnformatted(value);"));
      code.append(formatCode(2, "int32_t flag = string_to_lv_flag(json);"));
      code.append(formatCode(2, "free(json);"));
      code.append(formatCode(2, "return (void *)flag;"));

      code.append(formatCode(1, "} else if (strcmp(type, \"bool\") == 0 && cJSON_IsBool(value)) {"));
      code.append(formatCode(2, "return (void *)value->valueint;"));
      code.append(formatCode(1, "} else if (strcmp(type, \"res image id\") == 0 && cJSON_IsString(value)) {"));
      code.append(formatCode(2, "return (void *)res_image_name_to_id(value->valuestring);"));
      code.append(formatCode(1, "} else if (strcmp(type, \"image c array id\") == 0 && cJSON_IsString(value)) {"));
      code.append(formatCode(2, "return (void *)image_c_array_name_to_id(value->valuestring);"));


      code.append(formatCode(1, "} else if (strcmp(type, \"char *\") == 0 && cJSON_IsString(value)) {"));
      code.append(formatCode(2, "return (void *)alloc_and_copy_string(value->valuestring);"));
      // Every element gets its own heap copy, and non-string elements become NULL.
      // free_msg_data_by_type frees each element and then the array, which is why it needs len.
      code.append(formatCode(1, "} else if (strcmp(type, \"char **\") == 0 && cJSON_IsArray(value)) {"));
      code.append(formatCode(2, "*len = cJSON_GetArraySize(value);"));
      code.append(formatCode(2, "char ** arr = (char **)malloc(*len * sizeof(char *));"));
      code.append(formatCode(2, "if (arr == NULL) {"));
      code.append(formatCode(3, "LV_LOG_ERROR(\"malloc failed\");"));
      code.append(formatCode(3, "*len = 0;"));
      code.append(formatCode(3, "return NULL;"));
      code.append(formatCode(2, "}"));
      code.append(formatCode(2, "for (int i = 0; i < *len; i++) {"));
      code.append(formatCode(3, "cJSON * item = cJSON_GetArrayItem(value, i);"));
      code.append(formatCode(3, "if (cJSON_IsString(item)) {"));
      code.append(formatCode(4, "arr[i] = alloc_and_copy_string(item->valuestring);"));
      code.append(formatCode(3, "} else {"));
      code.append(formatCode(4, "arr[i] = NULL;"));
      code.append(formatCode(3, "}"));
      code.append(formatCode(2, "}"));
      code.append(formatCode(2, "return (void *)arr;"));
      code.append(formatCode(1, "} else {"));
      code.append(formatCode(2, "return NULL;"));
      code.append(formatCode(1, "}"));
      code.append(formatCode(0, "}"));

      code.append(formatCode(0, ""));
      // Releases whatever get_msg_data_by_type allocated for the same type. The packed scalar
      // types have no branch, so their pointer-sized values are never passed to free.
      code.append(formatCode(0, "void free_msg_data_by_type(void * data, char * type, int32_t len)"));
      code.append(formatCode(0, "{"));
      code.append(formatCode(1, "if (data == NULL || type == NULL) return;"));
      code.append(formatCode(0, ""));
      code.append(formatCode(1, "if (strcmp(type, \"int32_t *\") == 0) {"));
      code.append(formatCode(2, "free(data);"));
      code.append(formatCode(1, "} else if (strcmp(type, \"lv_coord_t *\") == 0) {"));
      code.append(formatCode(2, "free(data);"));

      code.append(formatCode(1, "} else if (strcmp(type, \"lv_color_t\") == 0) {"));
      code.append(formatCode(2, "free(data);"));

      code.append(formatCode(1, "} else if (strcmp(type, \"lv_point_t\") == 0) {"));
      code.append(formatCode(2, "free(data);"));

      code.append(formatCode(1, "} else if (strcmp(type, \"lv_calendar_date_t\") == 0) {"));
      code.append(formatCode(2, "free(data);"));

      code.append(formatCode(1, "} else if (strcmp(type, \"lv_point_t *\") == 0) {"));
      code.append(formatCode(2, "free(data);"));

      code.append(formatCode(1, "} else if (strcmp(type, \"tm\") == 0) {"));
      code.append(formatCode(2, "free(data);"));

      code.append(formatCode(1, "} else if (strcmp(type, \"char *\") == 0) {"));
      code.append(formatCode(2, "free(data);"));

      code.append(formatCode(1, "} else if (strcmp(type, \"char **\") == 0) {"));
      code.append(formatCode(2, "char ** arr = (char **)data;"));
      code.append(formatCode(2, "for (int i = 0; i < len; i++) {"));
      code.append(formatCode(3, "if (arr[i] != NULL) free(arr[i]);"));
      code.append(formatCode(2, "}"));
      code.append(formatCode(2, "free(data);"));
      code.append(formatCode(1, "}"));
      code.append(formatCode(0, "}"));

      code.append(formatCode(0, ""));
      // Builds an array of {"name", "properties":[{"name","type","id","value"}]} objects. A single
      // gui_msg_data_t buffer is filled for each property by gui_msg_action_change in GET mode and
      // read immediately. Without LV_USE_MSG it returns NULL, so a "get" request fails with -1.
      code.append(formatCode(0, "cJSON * get_msg_data()"));
      code.append(formatCode(0, "{"));
      code.append(formatCode(1, "gui_msg_data_t * data = gui_msg_get_data();"));
      code.append(formatCode(1, "if (data == NULL) return NULL;"));

      code.append(formatCode(0, ""));
      code.append(formatCode(0, "#if LV_USE_MSG"));

      code.append(formatCode(1, "cJSON * root = cJSON_CreateArray();"));
      code.append(formatCode(1, "cJSON * model, * model_name, * props, * prop, * prop_name, * prop_value, * prop_type, * prop_id;"));
      code.append(formatCode(1, "cJSON * point_obj, * point_arr_obj, * coord_obj, * coord_arr_obj;"));
      // The buffers are sized for their formats plus a terminator: "#rrggbb" needs 8 bytes,
      // "YYYY/MM/DD" needs 11 and "YYYY/MM/DD hh:mm:ss" needs 20.
      code.append(formatCode(1, "char color_str[8];"));
      code.append(formatCode(1, "char date_str[11];"));
      code.append(formatCode(1, "char time_str[20];"));
      code.append(formatCode(1, "lv_coord_t coord;"));
      code.append(formatCode(1, "lv_coord_t * coord_arr;"));
      code.append(formatCode(1, "struct tm time;"));
      code.append(formatCode(1, "lv_point_t point;"));
      code.append(formatCode(1, "lv_point_t * point_arr;"));
      code.append(formatCode(1, "int32_t len;"));
      code.append(formatCode(1, "char * str;"));
      code.append(formatCode(1, "uint32_t color_hex;"));
      code.append(formatCode(0, ""));

      // The Java loops unroll every model and property into straight-line C, so the emitted
      // function contains one block per property and must be regenerated when the models change.
      GenMsgBind.models.forEach(msgModel -> {
        code.append(formatCode(1, "model = cJSON_CreateObject();"));
        code.append(formatCode(1, "model_name = cJSON_CreateString(\"%s\");", GenMsgBind.getMsgId(msgModel)));
        code.append(formatCode(1, "cJSON_AddItemToObject(model, \"name\", model_name);"));
        code.append(formatCode(1, "props = cJSON_CreateArray();"));

        msgModel.properties.forEach((MsgModelProp property) -> {
          code.append(formatCode(1, "prop = cJSON_CreateObject();"));
          // The property id is used twice: quoted here as the JSON name, and unquoted below so the
          // C compiler evaluates it as the numeric id.
          code.append(formatCode(1, "prop_name = cJSON_CreateString(\"%s\");", GenMsgBind.getMsgPropId(msgModel, property)));
          code.append(formatCode(1, "cJSON_AddItemToObject(prop, \"name\", prop_name);"));
          code.append(formatCode(1, "prop_type = cJSON_CreateString(\"%s\");", property.type));
          code.append(formatCode(1, "cJSON_AddItemToObject(prop, \"type\", prop_type);"));
          code.append(formatCode(1, "prop_id = cJSON_CreateNumber(%s);", GenMsgBind.getMsgPropId(msgModel, property)));
          code.append(formatCode(1, "cJSON_AddItemToObject(prop, \"id\", prop_id);"));

          // Types missing from typeMapValueType are read as VALUE_INT.
          String type = GenMsgBind.typeMapValueType.getOrDefault(property.type, "VALUE_INT");
          code.append(formatCode(1, "gui_msg_action_change(%s, GUI_MSG_ACCESS_GET, data, %s);",
                  GenMsgBind.getMsgPropId(msgModel, property), type));
          switch (property.type) {
            case "int32_t": {
              code.append(formatCode(1, "prop_value = cJSON_CreateNumber(data->value_int);"));
              break;
            }
            case "lv_coord_t": {
              code.append(formatCode(1, "coord = data->value_coord;"));
              code.append(formatCode(1, "prop_value = cJSON_CreateNumber(coord);"));
              break;
            }
            case "lv_state_t": {
              // Combined state bits become "LV_STATE_UNKNOWN" here, because lv_state_to_string
              // matches single values only.
              code.append(formatCode(1, "prop_value = cJSON_CreateString(lv_state_to_string(data->value_int));"));
              break;
            }
            case "lv_obj_flag_t": {
              // The flag text is parsed back into a cJSON array so the value nests as JSON rather
              // than as a quoted string. The text itself is freed afterwards.
              code.append(formatCode(1, "str = lv_flag_to_string(data->value_int);"));
              code.append(formatCode(1, "prop_value = cJSON_Parse(str);"));
              code.append(formatCode(1, "if (str != NULL) free(str);"));
              break;
            }
            case "bool": {
              code.append(formatCode(1, "prop_value = cJSON_CreateBool(data->value_bool);"));
              break;
            }
            case "char *": {
              code.append(formatCode(1, "prop_value = cJSON_CreateString(data->value_string);"));
              break;
            }
            case "char **": {
              code.append(formatCode(1, "prop_value = cJSON_CreateStringArray((const char **)data->value_array.ptr, data->value_array.len);"));
              break;
            }
            case "lv_calendar_date_t": {
              code.append(formatCode(1, "memset(date_str, 0, sizeof(date_str));"));
              code.append(formatCode(1, "snprintf(date_str, sizeof(date_str), \"%%04d/%%02d/%%02d\", "
                      + "data->value_date.year, data->value_date.month, data->value_date.day);"));
              code.append(formatCode(1, "prop_value = cJSON_CreateString(date_str);"));
              break;
            }
            case "lv_color_t": {
              code.append(formatCode(1, "memset(color_str, 0, sizeof(color_str));"));
              code.append(formatCode(1, "color_hex = lv_color_to32(data->value_color);"));
              // The mask keeps the low 24 bits, and %06x pads them to six digits. For example
              // 0x0000ff prints as "#0000ff", which is exactly the form string_to_lv_color
              // accepts.
              code.append(formatCode(1, "color_hex = color_hex & 0x00ffffff;"));
              code.append(formatCode(1, "snprintf(color_str, sizeof(color_str), \"#%%06x\", color_hex);"));
              code.append(formatCode(1, "prop_value = cJSON_CreateString(color_str);"));
              break;
            }
            case "int32_t *": {
              code.append(formatCode(1, "prop_value = cJSON_CreateIntArray(data->value_array.ptr, data->value_array.len);"));
              break;
            }
            case "lv_point_t": {
              code.append(formatCode(1, "point = data->value_point;"));
              code.append(formatCode(1, "point_obj = cJSON_CreateObject();"));
              code.append(formatCode(1, "cJSON_AddItemToObject(point_obj, \"x\", cJSON_CreateNumber(point.x));"));
              code.append(formatCode(1, "cJSON_AddItemToObject(point_obj, \"y\", cJSON_CreateNumber(point.y));"));
              code.append(formatCode(1, "prop_value = point_obj;"));
              break;
            }
            case "lv_point_t *": {
              code.append(formatCode(1, "point_arr = (lv_point_t *)data->value_array.ptr;"));
              code.append(formatCode(1, "len = data->value_array.len;"));
              code.append(formatCode(1, "point_arr_obj = cJSON_CreateArray();"));
              code.append(formatCode(1, "for (int i = 0; i < len; i++) {"));
              code.append(formatCode(2, "point_obj = cJSON_CreateObject();"));
              code.append(formatCode(2, "cJSON_AddItemToObject(point_obj, \"x\", cJSON_CreateNumber(point_arr[i].x));"));
              code.append(formatCode(2, "cJSON_AddItemToObject(point_obj, \"y\", cJSON_CreateNumber(point_arr[i].y));"));
              code.append(formatCode(2, "cJSON_AddItemToArray(point_arr_obj, point_obj);"));
              code.append(formatCode(1, "}"));
              code.append(formatCode(1, "prop_value = point_arr_obj;"));
              break;
            }
            case "lv_coord_t *": {
              code.append(formatCode(1, "coord_arr = (lv_coord_t *)data->value_array.ptr;"));
              code.append(formatCode(1, "len = data->value_array.len;"));
              code.append(formatCode(1, "coord_arr_obj = cJSON_CreateArray();"));
              code.append(formatCode(1, "for (int i = 0; i < len; i++) {"));
              code.append(formatCode(2, "cJSON_AddItemToArray(coord_arr_obj, cJSON_CreateNumber(coord_arr[i]));"));
              code.append(formatCode(1, "}"));
              code.append(formatCode(1, "prop_value = coord_arr_obj;"));
              break;
            }
            case "tm": {
              code.append(formatCode(1, "time = data->value_time;"));
              code.append(formatCode(1, "memset(time_str, 0, sizeof(time_str));"));
              // Adds back the 1900 and 1 that string_to_tm subtracts, so the text produced here
              // parses back to the same fields.
              code.append(formatCode(1, "snprintf(time_str, sizeof(time_str), \"%%04d/%%02d/%%02d %%02d:%%02d:%%02d\", "
                      + "time.tm_year + 1900, time.tm_mon + 1, time.tm_mday, time.tm_hour, time.tm_min, time.tm_sec);"));
              code.append(formatCode(1, "prop_value = cJSON_CreateString(time_str);"));
              break;
            }
            case "res image id": {
              code.append(formatCode(1, "prop_value = cJSON_CreateString(res_image_id_to_name(data->value_int));"));
              break;
            }
            case "image c array id": {
              code.append(formatCode(1, "prop_value = cJSON_CreateString(image_c_array_id_to_name(data->value_int));"));
              break;
            }
            default:
              break;
          }
          code.append(formatCode(1, "cJSON_AddItemToObject(prop, \"value\", prop_value);"));
          code.append(formatCode(1, "cJSON_AddItemToArray(props, prop);"));
          code.append(formatCode(0, ""));

        });
        code.append(formatCode(1, "cJSON_AddItemToObject(model, \"properties\", props);"));
        code.append(formatCode(1, "cJSON_AddItemToArray(root, model);"));

        code.append(formatCode(0, ""));
      });


      code.append(formatCode(1, "return root;"));
      code.append(formatCode(0, "#else"));
      code.append(formatCode(1, "return NULL;"));
      code.append(formatCode(0, "#endif"));

      code.append(formatCode(0, "}"));

      code.append(formatCode(0, ""));
      // Expects {"id": number, "type": string, "value": any}. It returns 0 once the value has been
      // sent, and -1 for NULL, unparsable or incomplete input, or a value that cannot be
      // converted.
      code.append(formatCode(0, "int32_t set_msg_data(char * msg)"));
      code.append(formatCode(0, "{"));
      code.append(formatCode(1, "if (msg == NULL) return -1;"));
      code.append(formatCode(0, ""));
      code.append(formatCode(1, "cJSON * root = cJSON_Parse(msg);"));
      code.append(formatCode(1, "if (root == NULL) return -1;"));
      code.append(formatCode(0, ""));
      code.append(formatCode(1, "cJSON * id = cJSON_GetObjectItem(root, \"id\");"));
      code.append(formatCode(1, "cJSON * type = cJSON_GetObjectItem(root, \"type\");"));
      code.append(formatCode(1, "cJSON * value = cJSON_GetObjectItem(root, \"value\");"));
      code.append(formatCode(1, "if (!cJSON_IsNumber(id) || !cJSON_IsString(type) || type->valuestring == NULL || value == NULL) {"));
      code.append(formatCode(2, "cJSON_Delete(root);"));
      code.append(formatCode(2, "return -1;"));
      code.append(formatCode(1, "}"));
      code.append(formatCode(0, ""));


      code.append(formatCode(1, "int32_t id_int = id->valueint;"));
      code.append(formatCode(1, "char * type_str = type->valuestring;"));
      code.append(formatCode(1, "int32_t len = 0;"));
      code.append(formatCode(1, "void * data = get_msg_data_by_type(value, type_str, &len);"));
      // A NULL result is an error only for the heap-backed types. A packed scalar of 0, such as an
      // int32_t 0 or false, also comes back as NULL and must still be sent.
      code.append(formatCode(1, "if (data == NULL &&"));
      code.append(formatCode(2, "strcmp(type_str, \"int32_t\") != 0 &&"));
      code.append(formatCode(2, "strcmp(type_str, \"lv_coord_t\") != 0 &&"));
      code.append(formatCode(2, "strcmp(type_str, \"lv_state_t\") != 0 &&"));
      code.append(formatCode(2, "strcmp(type_str, \"lv_obj_flag_t\") != 0 &&"));
      code.append(formatCode(2, "strcmp(type_str, \"res image id\") != 0 &&"));
      code.append(formatCode(2, "strcmp(type_str, \"image c array id\") != 0 &&"));
      code.append(formatCode(2, "strcmp(type_str, \"bool\") != 0) {"));
      code.append(formatCode(2, "cJSON_Delete(root);"));
      code.append(formatCode(2, "return -1;"));
      code.append(formatCode(1, "}"));
      code.append(formatCode(0, ""));

      // The converted data is released right after gui_msg_send returns, and the root is deleted
      // last because type_str points into it.
      code.append(formatCode(1, "gui_msg_send(id_int, data, len);"));
      code.append(formatCode(1, "free_msg_data_by_type(data, type_str, len);"));
      code.append(formatCode(1, "cJSON_Delete(root);"));

      code.append(formatCode(1, "return 0;"));
      code.append(formatCode(0, "}"));

      code.append(formatCode(0, ""));
      // For {"type":"get"}, the request object itself gets a "value" holding the full snapshot and
      // is published to PUS_TOPIC. For "set", the "value" member is handed to set_msg_data. Other
      // or missing types return -1, which lets handler_message try hardware_handler next.
      code.append(formatCode(0, "int32_t model_handler(const char * json)"));
      code.append(formatCode(0, "{"));
      code.append(formatCode(1, "if (json == NULL) return -1;"));
      code.append(formatCode(0, ""));
      code.append(formatCode(1, "cJSON * root = cJSON_Parse(json);"));
      code.append(formatCode(1, "if (root == NULL) return -1;"));
      code.append(formatCode(0, ""));

      code.append(formatCode(1, "cJSON * type = cJSON_GetObjectItem(root, \"type\");"));
      code.append(formatCode(1, "if (type == NULL || cJSON_IsString(type) == false) {"));
      code.append(formatCode(2, "cJSON_Delete(root);"));
      code.append(formatCode(2, "return -1;"));
      code.append(formatCode(1, "}"));

      code.append(formatCode(0, ""));
      code.append(formatCode(1, "if (strcmp(type->valuestring, \"get\") == 0) {"));
      code.append(formatCode(2, "cJSON * msg = get_msg_data();"));
      code.append(formatCode(2, "if (msg == NULL) {"));
      code.append(formatCode(3, "cJSON_Delete(root);"));
      code.append(formatCode(3, "return -1;"));
      code.append(formatCode(2, "}"));

      // Attaching the snapshot moves its ownership to root, so the single cJSON_Delete below frees
      // both trees.
      code.append(formatCode(2, "cJSON_AddItemToObject(root, \"value\", msg);"));
      code.append(formatCode(2, "char * msg_reply = cJSON_PrintUnformatted(root);"));
      code.append(formatCode(2, "gui_mqtt_send(PUS_TOPIC, msg_reply);"));
      code.append(formatCode(2, "free(msg_reply);"));
      code.append(formatCode(2, "cJSON_Delete(root);"));
      code.append(formatCode(2, "return 0;"));

      code.append(formatCode(1, "} else if (strcmp(type->valuestring, \"set\") == 0) {"));
      code.append(formatCode(2, "cJSON * value = cJSON_GetObjectItem(root, \"value\");"));
      code.append(formatCode(2, "if (value == NULL) {"));
      code.append(formatCode(3, "cJSON_Delete(root);"));
      code.append(formatCode(3, "return -1;"));
      code.append(formatCode(2, "}"));

      // set_msg_data takes text, so the value subtree is printed first. The printed string is
      // freed once the call returns.
      code.append(formatCode(2, "char * value_str = cJSON_PrintUnformatted(value);"));
      code.append(formatCode(2, "int32_t ret = set_msg_data(value_str);"));
      code.append(formatCode(2, "if (value_str != NULL) free(value_str);"));
      code.append(formatCode(2, "cJSON_Delete(root);"));
      code.append(formatCode(2, "return 0;"));
      code.append(formatCode(1, "}"));

      code.append(formatCode(0, ""));
      code.append(formatCode(1, "cJSON_Delete(root);"));
      code.append(formatCode(1, "return -1;"));
      code.append(formatCode(0, "}"));

      code.append(END_ENABLE_MQTT);

      String modelDir = filepath + "model";
      BufferedWriter writer = Uit.getBufferedWriter(modelDir + "/model_handler.c");
      writer.write(code.toString());
      writer.close();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }


  /**
   * Declares the event kinds, the parsed-message struct and hardware_handler for mqtt_handler.c.
   * It also creates the hardware subdirectory that writeHardwareHandlerCode writes into, so it
   * must run first.
   */
  public static void writeHardwareHandlerHead(String filepath) {
    try {
      StringBuilder code = new StringBuilder();
      code.append(LICENSE);

      code.append(formatCode(0, "#ifndef __HARDWARE_HANDLER_H__"));
      code.append(formatCode(0, "#define __HARDWARE_HANDLER_H__"));
      code.append(formatCode(0, "#ifdef __cplusplus"));
      code.append(formatCode(0, "extern \"C\" {"));
      code.append(formatCode(0, "#endif"));
      code.append(formatCode(0, ""));

      code.append(formatCode(0, "#include \"lvgl.h\""));

      code.append(IS_ENABLE_HARDWARE);
      code.append(formatCode(0, ""));

      // EVENT_TYPE_KEY is pinned to 0, so the zeroed global starts out as a key event until
      // parse_hardware_data sets the type.
      code.append(formatCode(0, "typedef enum {"));
      code.append(formatCode(1, "EVENT_TYPE_KEY = 0,"));
      code.append(formatCode(1, "EVENT_TYPE_MSG,"));
      code.append(formatCode(0, "} event_type_t;"));
      code.append(formatCode(0, ""));

      // code keeps the text and code_int32 its get_code_int32 result. A numeric or boolean payload
      // goes to value_int32, a double to value_double, and a string to value. json holds the
      // message reprinted without its "ts" member.
      code.append(formatCode(0, "typedef struct {"));
      code.append(formatCode(1, "event_type_t type;"));
      code.append(formatCode(1, "char * code;"));
      code.append(formatCode(1, "int32_t code_int32;"));
      code.append(formatCode(1, "char * value_type;"));
      code.append(formatCode(1, "void * value;"));
      code.append(formatCode(1, "int32_t value_int32;"));
      code.append(formatCode(1, "double value_double;"));
      code.append(formatCode(1, "char * msg;"));
      code.append(formatCode(1, "char * json;"));
      code.append(formatCode(0, "} hardware_data_t;"));
      code.append(formatCode(0, ""));

      code.append(formatCode(0, "extern int32_t hardware_handler(const char * json);"));
      code.append(formatCode(0, "extern hardware_data_t guider_hardware_data;"));
      code.append(formatCode(0, ""));

      code.append(END_ENABLE_HARDWARE);

      code.append(formatCode(0, "#ifdef __cplusplus"));
      code.append(formatCode(0, "}"));
      code.append(formatCode(0, "#endif"));
      code.append(formatCode(0, "#endif"));

      String hardwareDir = filepath + "hardware";
      File dir = new File(hardwareDir);
      if (!dir.exists()) {
        dir.mkdirs();
      }

      BufferedWriter writer = Uit.getBufferedWriter(hardwareDir + "/hardware_handler.h");
      writer.write(code.toString());
      writer.close();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public static void writeHardwareHandlerCode(String filepath) {
    try {
      StringBuilder code = new StringBuilder();
      code.append(LICENSE);

      code.append(formatCode(0, "#include \"./hardware_handler.h\""));

      code.append(IS_ENABLE_MQTT);

      code.append(formatCode(0, "#include \"cJSON.h\""));
      code.append(STDLIB);
      code.append(formatCode(0, "#include \"../utils.h\""));
      code.append(formatCode(0, ""));

      // A single global receives every message. The pointer that parse_hardware_data returns, and
      // every string inside it, stays valid only until the next call, which frees them.
      code.append(formatCode(0, "hardware_data_t guider_hardware_data = {0};"));
      code.append(formatCode(0, "hardware_data_t * parse_hardware_data(const char * json)"));
      code.append(formatCode(0, "{"));
      code.append(formatCode(1, "if (json == NULL) return NULL;"));

      code.append(formatCode(0, ""));
      // The previous message's strings are freed and then the struct is zeroed, so numbers and
      // pointers from the last message never carry over into the next one.
      code.append(formatCode(1, "if (guider_hardware_data.code != NULL) "
              + "free(guider_hardware_data.code);"));
      code.append(formatCode(1, "if (guider_hardware_data.value_type != NULL) "
              + "free(guider_hardware_data.value_type);"));
      code.append(formatCode(1, "if (guider_hardware_data.value != NULL) "
              + "free(guider_hardware_data.value);"));
      code.append(formatCode(1, "if (guider_hardware_data.msg != NULL) "
              + "free(guider_hardware_data.msg);"));
      code.append(formatCode(1, "if (guider_hardware_data.json != NULL) "
              + "free(guider_hardware_data.json);"));
      code.append(formatCode(1, "memset(&guider_hardware_data, 0, sizeof(hardware_data_t));"));
      code.append(formatCode(0, ""));

      code.append(formatCode(1, "cJSON * root = cJSON_Parse(json);"));
      code.append(formatCode(1, "if (root == NULL) {"));
      code.append(formatCode(2, "LV_LOG_ERROR(\"cJSON_Parse failed\");"));
      code.append(formatCode(2, "return NULL;"));
      code.append(formatCode(1, "}"));
      code.append(formatCode(0, ""));


      code.append(formatCode(1, "cJSON * event = cJSON_GetObjectItem(root, \"event\");"));
      code.append(formatCode(1, "cJSON * code = cJSON_GetObjectItem(root, \"code\");"));
      code.append(formatCode(1, "cJSON * type = cJSON_GetObjectItem(root, \"type\");"));
      code.append(formatCode(1, "cJSON * value = cJSON_GetObjectItem(root, \"value\");"));
      code.append(formatCode(1, "cJSON * msg = cJSON_GetObjectItem(root, \"msg\");"));

      code.append(formatCode(0, ""));
      // event, code, type and msg must all be strings, while value is optional. Failure logs the
      // raw text and returns NULL after the old contents have already been cleared.
      code.append(formatCode(1, "if (event == NULL || code == NULL || type == NULL || msg == NULL ||"));
      code.append(formatCode(2, "!cJSON_IsString(event) || !cJSON_IsString(code) "
              + "|| !cJSON_IsString(type) || !cJSON_IsString(msg)) {"));
      code.append(formatCode(2, "LV_LOG_ERROR(\"json format error %%s\", json);"));
      code.append(formatCode(2, "cJSON_Delete(root);"));
      code.append(formatCode(2, "return NULL;"));
      code.append(formatCode(1, "}"));

      code.append(formatCode(0, ""));
      // Only "key" and "msg" are accepted. For example
      // {"event":"key","code":"K","type":"number","value":1,"msg":""} becomes a key event carrying
      // value_int32 = 1.
      code.append(formatCode(1, "if (strcmp(event->valuestring, \"key\") == 0) {"));
      code.append(formatCode(2, "guider_hardware_data.type = EVENT_TYPE_KEY;"));
      code.append(formatCode(1, "} else if (strcmp(event->valuestring, \"msg\") == 0) {"));
      code.append(formatCode(2, "guider_hardware_data.type = EVENT_TYPE_MSG;"));
      code.append(formatCode(1, "} else {"));
      code.append(formatCode(2, "cJSON_Delete(root);"));
      code.append(formatCode(2, "return NULL;"));
      code.append(formatCode(1, "}"));

      code.append(formatCode(0, ""));
      code.append(formatCode(1, "guider_hardware_data.code = alloc_and_copy_string(code->valuestring);"));
      code.append(formatCode(1, "guider_hardware_data.value_type = alloc_and_copy_string(type->valuestring);"));
      code.append(formatCode(1, "guider_hardware_data.msg = alloc_and_copy_string(msg->valuestring);"));

      code.append(formatCode(0, ""));
      // The declared type picks the field. A type that does not match the JSON kind, such as
      // "number" with a string value, drops to the string branch only if value is a string;
      // otherwise the fields stay zero or NULL.
      code.append(formatCode(1, "if (value != NULL) {"));
      code.append(formatCode(2, "if (strcmp(type->valuestring, \"number\") == 0 && "
              + "cJSON_IsNumber(value)) {"));
      code.append(formatCode(3, "guider_hardware_data.value_int32 = value->valueint;"));
      code.append(formatCode(2, "} else if (strcmp(type->valuestring, \"double\") == 0 && "
              + "cJSON_IsNumber(value)) {"));
      code.append(formatCode(3, "guider_hardware_data.value_double = value->valuedouble;"));
      code.append(formatCode(2, "} else if (strcmp(type->valuestring, \"bool\") == 0 && "
              + "cJSON_IsBool(value)) {"));
      code.append(formatCode(3, "guider_hardware_data.value_int32 = cJSON_IsTrue(value);"));
      code.append(formatCode(2, "} else if (cJSON_IsString(value)) {"));
      code.append(formatCode(3, "guider_hardware_data.value = alloc_and_copy_string(value->valuestring);"));
      code.append(formatCode(2, "}"));
      code.append(formatCode(1, "}"));

      code.append(formatCode(0, ""));
      // Unknown codes give -1, because get_code_int32 found no matching hardwareList entry.
      code.append(formatCode(1, "guider_hardware_data.code_int32 = get_code_int32(guider_hardware_data.code);"));

      code.append(formatCode(0, ""));
      // The "ts" member is removed before reprinting, so the stored json holds everything else in
      // the message. The reprinted text is copied and then freed.
      code.append(formatCode(1, "cJSON_DeleteItemFromObject(root, \"ts\");"));
      code.append(formatCode(1, "char * json_str = cJSON_PrintUnformatted(root);"));
      code.append(formatCode(1, "guider_hardware_data.json = alloc_and_copy_string(json_str);"));
      code.append(formatCode(1, "if (json_str != NULL) free(json_str);"));
      code.append(formatCode(1, "cJSON_Delete(root);"));
      code.append(formatCode(1, "return &guider_hardware_data;"));
      code.append(formatCode(0, "}"));

      code.append(formatCode(0, ""));
      // Posts the stored json as the payload under the message id code_int32. The payload pointer
      // stays valid only until the next hardware message is parsed.
      code.append(formatCode(0, "void send_msg()"));
      code.append(formatCode(0, "{"));
      code.append(formatCode(0, "#if LV_USE_MSG"));
      code.append(formatCode(1, "lv_msg_send(guider_hardware_data.code_int32, guider_hardware_data.json);"));
      code.append(formatCode(0, "#endif"));
      code.append(formatCode(0, "}"));

      code.append(formatCode(0, ""));
      // Delivers LV_EVENT_KEY to the focused object of the default group, but not if that object
      // is disabled. With nothing focused it goes to the active screen. The event parameter points
      // at code_int32 in the global.
      code.append(formatCode(0, "void send_key()"));
      code.append(formatCode(0, "{"));

      code.append(formatCode(1, "lv_group_t * group = lv_group_get_default();"));
      code.append(formatCode(1, "lv_obj_t * act = lv_group_get_focused(group);"));
      code.append(formatCode(1, "if (act != NULL) {"));
      code.append(formatCode(2, "if (lv_obj_has_state(act, LV_STATE_DISABLED)) return;"));
      code.append(formatCode(2, "lv_event_send(act, LV_EVENT_KEY, &guider_hardware_data.code_int32);"));
      code.append(formatCode(1, "} else {"));
      code.append(formatCode(2, "lv_obj_t *screen = lv_scr_act();"));
      code.append(formatCode(2, "if (screen != NULL) {"));
      code.append(formatCode(3, "lv_event_send(screen, LV_EVENT_KEY, &guider_hardware_data.code_int32);"));
      code.append(formatCode(2, "}"));
      code.append(formatCode(1, "}"));
      code.append(formatCode(0, "}"));


      code.append(formatCode(0, ""));
      // Returns -1 only for NULL input or a message parse_hardware_data rejects. Every accepted
      // message returns 0, which makes handler_message stop there.
      code.append(formatCode(0, "int32_t hardware_handler(const char * json)"));
      code.append(formatCode(0, "{"));
      code.append(formatCode(1, "if (json == NULL) return -1;"));
      code.append(formatCode(0, ""));
      code.append(formatCode(0, "hardware_data_t * data = parse_hardware_data(json);"));
      code.append(formatCode(0, "if (data == NULL) return -1;"));
      code.append(formatCode(0, ""));
      code.append(formatCode(1, "if (data->type == EVENT_TYPE_KEY) {"));
      code.append(formatCode(2, "send_key();"));
      code.append(formatCode(1, "} else if (data->type == EVENT_TYPE_MSG) {"));
      code.append(formatCode(2, "send_msg();"));
      code.append(formatCode(1, "}"));
      code.append(formatCode(0, ""));
      code.append(formatCode(0, "return 0;"));
      code.append(formatCode(0, "}"));

      code.append(END_ENABLE_MQTT);

      String hardwareDir = filepath + "hardware";
      // Relies on the hardware directory that writeHardwareHandlerHead has already created.
      BufferedWriter writer = Uit.getBufferedWriter(hardwareDir + "/hardware_handler.c");
      writer.write(code.toString());
      writer.close();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Gates the entire generation in writeHardwareFile. Either simulator feature alone needs the
   * MQTT transport and the utils files.
   */
  public static boolean isWriteMqttCode() {
    return Uit.lvConf.lvUseHardwareSimulator || Uit.lvConf.lvUseModelDebug;
  }

  /**
   * Model handler files also need GenMsgBind.isWriteMsgCode() wherever this is checked, because
   * they read the message models.
   */
  public static boolean isWriteModelHandlerCode() {
    return Uit.lvConf.lvUseModelDebug;
  }

  /**
   * Controls both the hardware handler files and the hardware include and dispatch emitted into
   * mqtt_handler.c.
   */
  public static boolean isWriteHardwareHandlerCode() {
    return Uit.lvConf.lvUseHardwareSimulator;
  }
}
