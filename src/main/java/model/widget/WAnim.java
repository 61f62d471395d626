/*
 * Holds the settings of one animation read from JSON and turns them into C source for LVGL's
 * animation-timeline API. parse fills the fields, builds the four callback items and registers
 * each with GenCallbackHandler. writeStruct declares the timeline pointer, writeCodes emits the
 * setup block that builds and optionally starts the timeline, and writeUnloadCode returns the
 * matching teardown text. parse must run before writeCodes, because writeCodes reads the callback
 * items that parse creates.
 */
package model.widget;

import com.alibaba.fastjson.JSONObject;

import controller.Uit;

import java.io.BufferedWriter;

import model.Gen.GenCallbackHandler;
import model.Items.CallbackHandlerItem;
import model.Items.timeline.WidgetTimeline;
import model.UI;

/**
 * An animation is treated as a widget, so it goes through the same struct, init and unload passes
 * as other widgets.
 */
public class WAnim extends Widget{
	/**
	 * Only decides whether writeCodes emits lv_anim_timeline_start; the timeline is created either
	 * way.
	 */
	private boolean		animEnable		=	false;
	/**
	 * These strings are copied as they are into the generated C calls, without parsing or range
	 * checks.
	 */
	private String 		pathType,
						duration,
						delay,
						repeatCount,
						repeatDelay,
						playbackTime,
						playbackDelay,
						bindObj,
						execStartValue,
						execEndValue,
						execCbInc,
						execCbCode,
						startCbInc,
						startCbCode,
						readyCbInc,
						readyCbCode,
						deletedCbInc,
						deletedCbCode;
	/**
	 * These stay null until parse runs, and writeCodes calls isGen on each of them without a null
	 * check.
	 */
	private CallbackHandlerItem execCbItem = null,
								startCbItem = null,
								readyCbItem = null,
								deletedCbItem = null;
	@Override
	public void parse(JSONObject json) {
		super.parse(json);
		// fastjson's getBooleanValue yields false when the key is missing, so a missing
		// "anim_enable" leaves the animation unstarted.
		animEnable = json.getBooleanValue("anim_enable");
		pathType = json.getString("path_type");
		duration = json.getString("duration");
		delay = json.getString("delay");
		repeatCount = json.getString("repeat_count");
		repeatDelay = json.getString("repeat_delay");
		playbackTime = json.getString("playback_time");
		playbackDelay = json.getString("playback_delay");
		bindObj = json.getString("bind_obj");
		execStartValue = json.getString("exec_start_value");
		execEndValue = json.getString("exec_end_value");
		execCbInc = json.getString("exec_cb_inc");
		execCbCode = json.getString("exec_cb_code");
		startCbInc = json.getString("start_cb_inc");
		startCbCode = json.getString("start_cb_code");
		readyCbInc = json.getString("ready_cb_inc");
		readyCbCode = json.getString("ready_cb_code");
		deletedCbInc = json.getString("deleted_cb_inc");
		deletedCbCode = json.getString("deleted_cb_code");
		// The gen flag is true when either the include text or the body is non-empty, e.g. an
		// empty include with body "foo();" still generates. The item is inserted whether or not
		// the flag is set.
		startCbItem = CallbackHandlerItem.getItem(this, "anim_start_cb", startCbInc, startCbCode);
		startCbItem.setGen((startCbInc != null && !startCbInc.isEmpty()) || (startCbCode != null && !startCbCode.isEmpty()));
		GenCallbackHandler.insert(startCbItem);
		readyCbItem = CallbackHandlerItem.getItem(this, "anim_ready_cb", readyCbInc, readyCbCode);
		readyCbItem.setGen((readyCbInc != null && !readyCbInc.isEmpty()) || (readyCbCode != null && !readyCbCode.isEmpty()));
		GenCallbackHandler.insert(readyCbItem);
		deletedCbItem = CallbackHandlerItem.getItem(this, "anim_delete_cb", deletedCbInc, deletedCbCode);
		deletedCbItem.setGen((deletedCbInc != null && !deletedCbInc.isEmpty()) || (deletedCbCode != null && !deletedCbCode.isEmpty()));
		GenCallbackHandler.insert(deletedCbItem);
		execCbItem = CallbackHandlerItem.getItem(this, "anim_exec_cb", execCbInc, execCbCode);
		execCbItem.setGen((execCbInc != null && !execCbInc.isEmpty()) || (execCbCode != null && !execCbCode.isEmpty()));
		GenCallbackHandler.insert(execCbItem);
	}
	/**
	 * Emits one indented struct member "lv_anim_timeline_t *<name>;" between build-status markers,
	 * unless markers are suppressed. Write errors are printed and not rethrown.
	 */
	@Override
	public void writeStruct(BufferedWriter bufferedWriter,
			boolean isIngoreBuildStatus) {
		try{	
			if(!isIngoreBuildStatus){
				bufferedWriter.write(UI.getBuildStatusStart(guibuilder));
			}
			bufferedWriter.write(Uit.formatCode(1, "lv_anim_timeline_t *%s;", getName()));
			if(!isIngoreBuildStatus){
				bufferedWriter.write(UI.getBuildStatusEnd(guibuilder));
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * Assembles the whole setup block in memory and writes it in one call, so a failed write drops
	 * the body but not the surrounding markers. Always returns 0.
	 */
	@Override
	public int writeCodes(Widget widget, BufferedWriter bufferedWriter,
			boolean isIngoreBuildStatus) {
		if(!isIngoreBuildStatus){
			UI.writeToBuffer(bufferedWriter, UI.getBuildStatusStart(guibuilder));
		}
		StringBuilder code = new StringBuilder();
		code.append(Uit.formatCode(1, "// Write Anim %s", getName()));
		code.append(Uit.formatCode(1, "lv_anim_t %s_anim;", getName()));
		code.append(Uit.formatCode(1, "lv_anim_init(&%s_anim);", getName()));
		// The path callback name comes from WidgetTimeline.PathTypeMapCb keyed by the stored path
		// type string.
		code.append(Uit.formatCode(1, "lv_anim_set_path_cb(&%s_anim, %s);", getName(), WidgetTimeline.PathTypeMapCb.get(pathType)));
		// Resolves the animation target: "btn_1" becomes "ui->btn_1", while null, "" or the
		// literal "NULL" become NULL. This local hides the field of the same name.
		String bindObj = ((this.bindObj != null && !this.bindObj.isEmpty() && !this.bindObj.equals("NULL"))?String.format("ui->%s", this.bindObj) : "NULL");
		if(!isIngoreBuildStatus){
			StringBuilder	code1 = new StringBuilder();
			// The set_var line is wrapped in the bound widget's build status, keyed by the raw
			// name, rather than this animation's status, so its emission follows the target's
			// status.
			code1.append(UI.getBuildStatusStart(UI.getWidgetBuildStatus(this.bindObj)));
			code1.append(Uit.formatCode(1, "lv_anim_set_var(&%s_anim, %s);", getName(), bindObj));
			code1.append(UI.getBuildStatusEnd(UI.getWidgetBuildStatus(this.bindObj)));
			code.append(code1);
		}else{
			code.append(Uit.formatCode(1, "lv_anim_set_var(&%s_anim, %s);", getName(), bindObj));
		}
		code.append(Uit.formatCode(1, "lv_anim_set_time(&%s_anim, %s);", getName(), duration));
		code.append(Uit.formatCode(1, "lv_anim_set_delay(&%s_anim, %s);", getName(), delay));
		code.append(Uit.formatCode(1, "lv_anim_set_repeat_count(&%s_anim, %s);", getName(), repeatCount));
		code.append(Uit.formatCode(1, "lv_anim_set_repeat_delay(&%s_anim, %s);", getName(), repeatDelay));
		code.append(Uit.formatCode(1, "lv_anim_set_playback_time(&%s_anim, %s);", getName(), playbackTime));
		code.append(Uit.formatCode(1, "lv_anim_set_playback_delay(&%s_anim, %s);", getName(), playbackDelay));
		// Start and end values are emitted only together with the exec callback, which receives
		// the interpolated value between them. Without an exec callback, execStartValue and
		// execEndValue are ignored.
		if(execCbItem.isGen()){
			code.append(Uit.formatCode(1, "lv_anim_set_values(&%s_anim, %s, %s);", getName(), execStartValue, execEndValue));
			code.append(Uit.formatCode(1, "lv_anim_set_exec_cb(&%s_anim, %s);", getName(), execCbItem.genFunctionName()));
		}
		if(startCbItem.isGen()){
			code.append(Uit.formatCode(1, "lv_anim_set_start_cb(&%s_anim, %s);", getName(), startCbItem.genFunctionName()));
		}
		if(readyCbItem.isGen()){
			code.append(Uit.formatCode(1, "lv_anim_set_ready_cb(&%s_anim, %s);", getName(), readyCbItem.genFunctionName()));
		}
		if(deletedCbItem.isGen()){
			code.append(Uit.formatCode(1, "lv_anim_set_deleted_cb(&%s_anim, %s);", getName(), deletedCbItem.genFunctionName()));
		}
		// The generated code deletes any existing timeline before creating a new one, so running
		// the setup again does not leave the previous timeline behind. The animation is added at
		// offset 0.
		code.append(Uit.formatCode(1, "if(%s != NULL) lv_anim_timeline_del(%s);", nameInCode, nameInCode));
		code.append(Uit.formatCode(1, "%s = lv_anim_timeline_create();", nameInCode));
		code.append(Uit.formatCode(1, "lv_anim_timeline_add(%s, 0, &%s_anim);", nameInCode, getName()));
		if(animEnable){
			code.append(Uit.formatCode(1, "lv_anim_timeline_start(%s);", nameInCode));
		}
		try{
			bufferedWriter.write(code.toString());
		}catch(Exception e){
			e.printStackTrace();
		}
		if(!isIngoreBuildStatus){
			UI.writeToBuffer(bufferedWriter, UI.getBuildStatusEnd(guibuilder));
		}
		return 0;
	}
	
	@Override
	public String writeUnloadCode(boolean isIngoreBuildStatus){
		StringBuilder code = new StringBuilder();
		code.append(Uit.formatCode(1, "if(%s != NULL) {", nameInCode));
		code.append(Uit.formatCode(2, "lv_anim_timeline_del(%s);", nameInCode));
		code.append(Uit.formatCode(2, "%s = NULL;", nameInCode));
		code.append(Uit.formatCode(1, "}"));
		if(!isIngoreBuildStatus){
			// insert(0, ...) puts the start marker before the code that is already built, so the
			// teardown sits between the markers.
			code.insert(0, UI.getBuildStatusStart(guibuilder));
			code.append(UI.getBuildStatusEnd(guibuilder));
		}
		return code.toString();
	}
	
	public boolean getAnimEnable() {
		return animEnable;
	}

	/**
	 * Takes effect only on the next writeCodes call, which decides from this flag whether to start
	 * the timeline.
	 */
	public void setAnimEnable(boolean animEnable) {
		this.animEnable = animEnable;
	}
	
	@Override
	public String getPathType() {
		return pathType;
	}

	@Override
	public void setPathType(String pathType) {
		this.pathType = pathType;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public String getDelay() {
		return delay;
	}

	public void setDelay(String delay) {
		this.delay = delay;
	}

	public String getRepeatCount() {
		return repeatCount;
	}

	public void setRepeatCount(String repeatCount) {
		this.repeatCount = repeatCount;
	}

	public String getRepeatDelay() {
		return repeatDelay;
	}

	public void setRepeatDelay(String repeatDelay) {
		this.repeatDelay = repeatDelay;
	}

	public String getPlaybackTime() {
		return playbackTime;
	}

	public String getPlaybackDelay() {
		return playbackDelay;
	}

	public void setPlaybackDelay(String playbackDelay) {
		this.playbackDelay = playbackDelay;
	}

	public String getBindObj() {
		return bindObj;
	}

	/**
	 * Takes the bare widget name; writeCodes adds the "ui->" prefix and treats "NULL" or an empty
	 * value as no target.
	 */
	public void setBindObj(String bindObj) {
		this.bindObj = bindObj;
	}
	
	public String getExecCbInc() {
		return execCbInc;
	}

	/**
	 * Only stores the string. execCbItem's gen flag was computed in parse and is not recomputed
	 * here, so writeCodes keeps the earlier decision.
	 */
	public void setExecCbInc(String execCbInc) {
		this.execCbInc = execCbInc;
	}

	public void setPlaybackTime(String playbackTime) {
		this.playbackTime = playbackTime;
	}
	
	public String getExecStartValue() {
		return execStartValue;
	}

	public void setExecStartValue(String execStartValue) {
		this.execStartValue = execStartValue;
	}

	public String getExecEndValue() {
		return execEndValue;
	}

	public void setExecEndValue(String execEndValue) {
		this.execEndValue = execEndValue;
	}

	public String getExecCbCode() {
		return execCbCode;
	}

	public void setExecCbCode(String execCbCode) {
		this.execCbCode = execCbCode;
	}

	public String getStartCbInc() {
		return startCbInc;
	}

	public void setStartCbInc(String startCbInc) {
		this.startCbInc = startCbInc;
	}

	public String getStartCbCode() {
		return startCbCode;
	}

	public void setStartCbCode(String startCbCode) {
		this.startCbCode = startCbCode;
	}

	public String getReadyCbInc() {
		return readyCbInc;
	}

	public void setReadyCbInc(String readyCbInc) {
		this.readyCbInc = readyCbInc;
	}

	public String getReadyCbCode() {
		return readyCbCode;
	}

	public void setReadyCbCode(String readyCbCode) {
		this.readyCbCode = readyCbCode;
	}

	public String getDeletedCbInc() {
		return deletedCbInc;
	}

	public void setDeletedCbInc(String deletedCbInc) {
		this.deletedCbInc = deletedCbInc;
	}

	public String getDeletedCbCode() {
		return deletedCbCode;
	}

	public void setDeletedCbCode(String deletedCbCode) {
		this.deletedCbCode = deletedCbCode;
	}

	public CallbackHandlerItem getStartCbItem() {
		return startCbItem;
	}

	/**
	 * The replacement item is not inserted into GenCallbackHandler here. writeCodes uses its isGen
	 * and genFunctionName for the start-callback line.
	 */
	public void setStartCbItem(CallbackHandlerItem startCbItem) {
		this.startCbItem = startCbItem;
	}

	public CallbackHandlerItem getReadyCbItem() {
		return readyCbItem;
	}

	public void setReadyCbItem(CallbackHandlerItem readyCbItem) {
		this.readyCbItem = readyCbItem;
	}

	public CallbackHandlerItem getDeletedCbItem() {
		return deletedCbItem;
	}

	public void setDeletedCbItem(CallbackHandlerItem deletedCbItem) {
		this.deletedCbItem = deletedCbItem;
	}
}
