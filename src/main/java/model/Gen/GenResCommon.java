/*
 * Writes the C resource files res_common.h and res_common.c into the gui_res folder under
 * outdirbase, built from two shared static models: a project resource model and a resource model
 * with an event list. writeResFile is the entry point: it returns early when both models are
 * empty, creates the folder, then writes the header before the source, which includes it. The
 * header assigns ids to events that lack one and stores them back into the model, while the
 * source's device-side path lookup is built from the range maps, which must be filled before it
 * runs. The getXxxIdStr helpers map a file path back to a project resource name.
 */
package model.Gen;

import static controller.Uit.formatCode;
import static controller.Uit.getBufferedWriter;
import static controller.Uit.lvConf;
import static controller.Uit.outdirbase;
import static controller.Uit.resMode;
import static model.UI.lNEND;
import static utils.StringUtils.isEmpty;

import controller.Uit;

import java.io.BufferedWriter;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import model.Items.projRes.ProjRangeModel;
import model.Items.projRes.ProjResourceItem;
import model.Items.projRes.ProjResourceModel;
import model.Items.res.ResourceEventItem;
import model.Items.res.ResourceModel;
import model.UI;

import utils.StringUtils;

public class GenResCommon {

	/**
	 * Read by both generators without a null check of its own, so it must be set before either one
	 * is called directly.
	 */
	public static ProjResourceModel projResourceModel;
	public static ResourceModel resourceModel;

	public static List<ProjRangeModel> projRangeModels = new ArrayList<>();	
	/**
	 * Each entry maps a file extension to a half-open id range [value[0], value[1]). For example,
	 * "bin" -> {0x1000, 0x2000} becomes `id >= 0x1000 && id < 0x2000` in the generated path
	 * lookup. Insertion order sets the order of the branches.
	 */
	public static Map<String, Integer[]> projFontMapRange = new LinkedHashMap<>(); // key:ext value:min max
	public static Map<String, Integer[]> projLottieMapRange = new LinkedHashMap<>();
	public static Map<String, Integer[]> projVideoMapRange = new LinkedHashMap<>();
	public static Map<String, Integer[]> projGifMapRange = new LinkedHashMap<>();
	public static Map<String, Integer[]> projImageMapRange = new LinkedHashMap<>();
	/**
	 * The res* maps play the same role for resourceModel; each kind shares its storage folder with
	 * the matching proj* map.
	 */
	public static Map<String, Integer[]> resFontMapRange = new LinkedHashMap<>();
	public static Map<String, Integer[]> resLottieMapRange = new LinkedHashMap<>();
	public static Map<String, Integer[]> resVideoMapRange = new LinkedHashMap<>();
	public static Map<String, Integer[]> resGifMapRange = new LinkedHashMap<>();
	public static Map<String, Integer[]> resImageMapRange = new LinkedHashMap<>();
	/**
	 * Both generated files are overwritten on every call that passes the check; nothing is
	 * written, and no folder is made, when there is neither a resource nor an event.
	 */
	public static void writeResFile(UI ui) {
		if(!isWriteResFile())
			return;
		
		// Same folder that getResPathName resolves into, so it must exist before the writers open
		// their files.
		String guiResPath = outdirbase.resolve("gui_res").toString();
		File guiResDir = new File(guiResPath);
		if(!guiResDir.exists()) {
			guiResDir.mkdirs();
		}
		genResCommonHead(ui);
		genResCommonCode(ui);
	}

	/**
	 * Any exception, including a bad event id, is only printed, and res_common.h is then not
	 * written. The call also changes the model: every event with an empty eventId leaves with a
	 * generated one.
	 */
	final public static void genResCommonHead(UI ui) {
		try {
			StringBuilder code = new StringBuilder();

			code.append(UI.LICENSE);

			code.append(formatCode(0, "#ifndef __RES_COMMON_H__"));
			code.append(formatCode(0, "#define __RES_COMMON_H__"));
			code.append(formatCode(0, "#ifdef __cplusplus"));
			code.append(formatCode(0, "extern \"C\" {"));
			code.append(formatCode(0, "#endif"));
			code.append(formatCode(0, "")); // 空行

			code.append(formatCode(0, "#include \"lvgl.h\""));
			code.append(formatCode(0, ""));
			code.append(formatCode(0, "#if LV_USE_GUIBUILDER_SIMULATOR"));
			code.append(formatCode(1, "#define GUI_WEAKREF __attribute__((weakref))"));

			code.append(formatCode(1, "#define GUI_WEAK __attribute__((weak))"));

			code.append(formatCode(0, "#else"));
			code.append(formatCode(1, "#define GUI_WEAKREF"));
			code.append(formatCode(1, "#define GUI_WEAK __attribute__((weak))"));
			code.append(formatCode(0, "#endif"));
			code.append(formatCode(0, "")); // 空行

			// Rotates the id: the top byte moves to the bottom and the low 24 bits move up by 8.
			// For example, 0x01000005 gives 0x01 | (0x000005 << 8) = 0x501. The compact device
			// lookup in res_common.c uses it.
			code.append(formatCode(0, "#define CONV_RES_ID(id) (((id) >> 24) | ((id) & 0x00FFFFFF) << 8)"));

			// GUI_RES_ID lists project resources by kind in the order font, lottie, video, gif,
			// image, with a blank line after each kind that has items.
			if(!projResourceModel.isEmpty()) {
				code.append(formatCode(0, "typedef enum {"));

				projResourceModel.font.forEach((item) -> {
					code.append(formatCode(1, "%s = 0x%X,   //%s", item.name, item.id, item.path));
				});

				if (!projResourceModel.font.isEmpty()) {
					code.append(formatCode(0, ""));
				}

				projResourceModel.lottie.forEach((item) -> {
					code.append(formatCode(1, "%s = 0x%X,   //%s", item.name, item.id, item.path));
				});

				if (!projResourceModel.lottie.isEmpty()) {
					code.append(formatCode(0, ""));
				}

				projResourceModel.video.forEach((item) -> {
					code.append(formatCode(1, "%s = 0x%X,   //%s", item.name, item.id, item.path));
				});

				if (!projResourceModel.video.isEmpty()) {
					code.append(formatCode(0, ""));
				}

				projResourceModel.gif.forEach((item) -> {
					code.append(formatCode(1, "%s = 0x%X,   //%s", item.name, item.id, item.path));
				});

				if (!projResourceModel.gif.isEmpty()) {
					code.append(formatCode(0, ""));
				}

				projResourceModel.image.forEach((item) -> {
					code.append(formatCode(1, "%s = 0x%X,   //%s", item.name, item.id, item.path));
				});

				if (!projResourceModel.image.isEmpty()) {
					code.append(formatCode(0, ""));
				}

				// Cuts one trailing lNEND, so the blank separator after the last non-empty kind
				// does not sit just before the closing brace.
				if (code.substring(code.length() - lNEND.length()).equals(lNEND)) {
					code.delete(code.length() - lNEND.length(), code.length());
				}

				code.append(formatCode(0, "} GUI_RES_ID;"));
				code.append(formatCode(0, ""));
			}

			if (!resourceModel.isEmpty()) {
				code.append(formatCode(0, "typedef enum {"));

				resourceModel.font.forEach((item) -> {
					code.append(formatCode(1, "%s = 0x%X,   //%s", item.name, item.id, item.path));
				});

				if (!resourceModel.font.isEmpty()) {
					code.append(formatCode(0, ""));
				}

				resourceModel.lottie.forEach((item) -> {
					code.append(formatCode(1, "%s = 0x%X,   //%s", item.name, item.id, item.path));
				});

				if (!resourceModel.lottie.isEmpty()) {
					code.append(formatCode(0, ""));
				}

				resourceModel.video.forEach((item) -> {
					code.append(formatCode(1, "%s = 0x%X,   //%s", item.name, item.id, item.path));
				});

				if (!resourceModel.video.isEmpty()) {
					code.append(formatCode(0, ""));
				}

				resourceModel.gif.forEach((item) -> {
					code.append(formatCode(1, "%s = 0x%X,   //%s", item.name, item.id, item.path));
				});

				if (!resourceModel.gif.isEmpty()) {
					code.append(formatCode(0, ""));
				}

				resourceModel.image.forEach((item) -> {
					// Image entries also carry their width and height in the trailing C comment,
					// for example "//logo.png 64x32".
					code.append(formatCode(1, "%s = 0x%X,   //%s %sx%s", item.name, item.id, item.path, item.width, item.height));
				});

				if (!resourceModel.image.isEmpty()) {
					code.append(formatCode(0, ""));
				}

				if (code.substring(code.length() - lNEND.length()).equals(lNEND)) {
					code.delete(code.length() - lNEND.length(), code.length());
				}

				code.append(formatCode(0, "} RES_ID;"));
				code.append(formatCode(0, ""));
			}

			if (!resourceModel.isEventEmpty()) {
				code.append(formatCode(0, "typedef enum {"));
				// Generated event ids start at 0x10000 and only go up within one call.
				Integer id = 0x10000;

				// All user hex and decimal ids are gathered before any id is generated, so a generated id can
				// never take a value that a later event claims.
				Set<Integer> eventIdSet = new HashSet<>();

				resourceModel.event.forEach(item -> {
					// A "0x" id (in any case) is read as hex after its first two characters, an
					// all-digit id as decimal, and an empty id is skipped. Any other form reserves
					// nothing. A malformed hex value or a number beyond int range throws
					// NumberFormatException, which the catch at the end turns into a printed
					// trace.
					if (item.eventId.isEmpty() || item.eventId.toLowerCase().startsWith("0x")) {
						// 获取出用户自定义的事件id
						if (!item.eventId.isEmpty()) { // 过滤空
							eventIdSet.add(Integer.parseInt(item.eventId.substring(2), 16));
						}
						return;
					}
					if (item.eventId.matches("\\d+")) {
						eventIdSet.add(Integer.parseInt(item.eventId));
					}
				});

				// Each empty id takes the lowest free value from the counter upward. For example,
				// with user ids 0x10000 and 0x10001, the first empty event gets 0x10002. The id is
				// written back as uppercase hex, so a later run reuses it. User ids are emitted as
				// written, so decimal stays decimal.
				for (ResourceEventItem item : resourceModel.event) {
					if (item.eventId.isEmpty()) { // 为空则生成事件id
						while (eventIdSet.contains(id)) { // id不能相同
							id++;
						}
						item.eventId = String.format("0x%X", id);
						eventIdSet.add(id);
					}
					code.append(formatCode(1, "%s_ID = %s,", item.name.toUpperCase(), item.eventId));
				}

				code.append(formatCode(0, "} RES_EVENT_ID;"));
				code.append(formatCode(0, ""));
			}

			// gui_get_res_path is always declared; gui_get_event_cb is declared only when there
			// are events, matching where res_common.c defines it.
			code.append(formatCode(0, "extern char * gui_get_res_path(int32_t id);"));
			code.append(formatCode(0, ""));

			if (!resourceModel.isEventEmpty()) {
				code.append(formatCode(0, "extern lv_event_cb_t gui_get_event_cb(int32_t id);"));
				code.append(formatCode(0, ""));
			}

			// 生成用户定义的事件回调函数
			resourceModel.event.forEach(item -> {
				// The event's content text becomes a one-line C comment above its callback
				// declaration.
				if (!item.content.isEmpty()) {
					code.append(formatCode(0, "//%s", item.content));
				}
				code.append(formatCode(0, "extern void %s(lv_event_t *e);", item.name));
			});

			if (!resourceModel.isEventEmpty()) {
				code.append(formatCode(0, ""));
			}

			code.append(formatCode(0, "#ifdef __cplusplus"));
			code.append(formatCode(0, "}"));
			code.append(formatCode(0, "#endif"));
			code.append(formatCode(0, "#endif"));

			String filename = getResPathName("res_common.h");
			BufferedWriter writer = getBufferedWriter(filename);
			writer.write(code.toString());
			writer.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds res_common.c. Under the simulator, gui_get_res_path switches over every resource name
	 * and returns its source path. On the device, it returns either the converted id (compact
	 * mode) or a file path assembled from the range maps. Exceptions are only printed.
	 */
	final static public void genResCommonCode(UI ui) {
		try {
			StringBuilder code = new StringBuilder();

			code.append(UI.LICENSE);
			code.append(formatCode(0, "#include \"./res_common.h\""));
			code.append(UI.STDLIB);
			code.append(UI.STD_STRING);
			code.append(UI.STDIO);
			code.append(formatCode(0, ""));

			code.append(formatCode(0, "#if !LV_USE_GUIBUILDER_SIMULATOR"));
			if(isCompactMode())
			{
				// In compact mode the device lookup returns the address of this one global holding
				// the converted id, so each call overwrites the previous result.
				code.append(formatCode(0, "uint32_t path_id = 0;"));
			}
			else
			{
				code.append(formatCode(0, "#define max(a, b) ((a) > (b) ? (a) : (b))"));
		
				// The folders come from lvConf. The buffer is sized for the longer folder, leaving
				// 20 more bytes for the hex id, the dot, the extension and the terminator.
				code.append(formatCode(0, "char sd_dir[] = \"%s\";", lvConf.lvFsSdPath));
				code.append(formatCode(0, "char flash_dir[] = \"%s\";", lvConf.lvFsFlashPath));
				code.append(formatCode(0, "char path_buf[max(sizeof(sd_dir), sizeof(flash_dir)) + 20];"));
			}

			
			code.append(formatCode(0, "#endif"));
			code.append(formatCode(0, ""));

			code.append(formatCode(0, "char * gui_get_res_path(int32_t id)"));
			code.append(formatCode(0, "{"));
			code.append(formatCode(0, "#if LV_USE_GUIBUILDER_SIMULATOR"));
			code.append(formatCode(1, "switch (id) {"));

			projResourceModel.font.forEach((item) -> {
				// Backslashes are doubled so Windows paths stay valid in a C string literal; for
				// example, C:\res\a.ttf is emitted as "C:\\res\\a.ttf".
				code.append(formatCode(2, "case %s: return \"%s\";", item.name, item.path.replace("\\", "\\\\")));
			});

			projResourceModel.lottie.forEach((item) -> {
				code.append(formatCode(2, "case %s: return \"%s\";", item.name, item.path.replace("\\", "\\\\")));
			});

			projResourceModel.video.forEach((item) -> {
				// Only "bin" videos go through changePath, like every gif and image; other videos,
				// fonts and lottie keep their drive letter. changePath looks only at the first two
				// characters, so applying it after the escaping gives the same result.
				if (item.type.equals("bin")) {
					code.append(formatCode(2, "case %s: return \"%s\";", item.name,
							changePath(item.path.replace("\\", "\\\\"))));
				} else {
					code.append(formatCode(2, "case %s: return \"%s\";", item.name, item.path.replace("\\", "\\\\")));
				}

			});

			projResourceModel.gif.forEach((item) -> {
				code.append(formatCode(2, "case %s: return \"%s\";", item.name,
						changePath(item.path.replace("\\", "\\\\"))));
			});

			projResourceModel.image.forEach((item) -> {
				code.append(formatCode(2, "case %s: return \"%s\";", item.name,
						changePath(item.path.replace("\\", "\\\\"))));
			});

			resourceModel.font.forEach((item) -> {
				code.append(formatCode(2, "case %s: return \"%s\";", item.name, item.path.replace("\\", "\\\\")));
			});

			resourceModel.lottie.forEach((item) -> {
				code.append(formatCode(2, "case %s: return \"%s\";", item.name, item.path.replace("\\", "\\\\")));
			});

			resourceModel.video.forEach((item) -> {
				if (item.type.equals("bin")) {
					code.append(formatCode(2, "case %s: return \"%s\";", item.name,
							changePath(item.path.replace("\\", "\\\\"))));
				} else {
					code.append(formatCode(2, "case %s: return \"%s\";", item.name, item.path.replace("\\", "\\\\")));
				}

			});

			resourceModel.gif.forEach((item) -> {
				code.append(formatCode(2, "case %s: return \"%s\";", item.name,
						changePath(item.path.replace("\\", "\\\\"))));
			});

			resourceModel.image.forEach((item) -> {
				code.append(formatCode(2, "case %s: return \"%s\";", item.name,
						changePath(item.path.replace("\\", "\\\\"))));
			});

			// Any id without a case, including event ids, yields NULL in the simulator.
			code.append(formatCode(2, "default: return NULL;"));

			code.append(formatCode(1, "}"));
			code.append(formatCode(0, "#else"));

			if(isCompactMode())
			{
				code.append(formatCode(1, "path_id = CONV_RES_ID(id);"));
				code.append(formatCode(1, "return (char *)&path_id;"));
			}
			else{
				code.append(formatCode(1, "memset(path_buf, 0, sizeof(path_buf));"));

				// "sd" selects the sd_dir folder; any other value, including null, selects
				// flash_dir. The same rule picks the folder for each of the other kinds.
				String fontFs = "sd".equals(lvConf.lvFontSource) ? "sd_dir" : "flash_dir";
				// The chain has to open with a plain `if`, which the first project font range
				// provides. With no project fonts, a never-taken `if (0)` branch with extension
				// "null" opens it, so every later range can start with `} else if`.
				if (!projFontMapRange.isEmpty()) {

					List<Map.Entry<String, Integer[]>> projFontMapRangeList = new ArrayList<>(projFontMapRange.entrySet());

					code.append(formatCode(1, "if (id >= 0x%X && id < 0x%X) {",
							projFontMapRangeList.get(0).getValue()[0], projFontMapRangeList.get(0).getValue()[1]));

					// %% yields a literal % in the generated C, so the call prints the folder, the
					// id in lowercase hex and the extension. For example, if sd_dir were "S:/r/",
					// id 0x1A with "bin" would give "S:/r/1a.bin".
					code.append(formatCode(2, "snprintf(path_buf, sizeof(path_buf), \"%%s%%x.%s\", %s, id);",
							projFontMapRangeList.get(0).getKey(), fontFs));

					for (int i = 1; i < projFontMapRangeList.size(); i++) {
						code.append(formatCode(1, "} else if (id >= 0x%X && id < 0x%X) {",
								projFontMapRangeList.get(i).getValue()[0], projFontMapRangeList.get(i).getValue()[1]));

						code.append(formatCode(2, "snprintf(path_buf, sizeof(path_buf), \"%%s%%x.%s\", %s, id);",
								projFontMapRangeList.get(i).getKey(), fontFs));
					}
				} else {
					code.append(formatCode(1, "if (0) {"));

					code.append(formatCode(2, "snprintf(path_buf, sizeof(path_buf), \"%%s%%x.%s\", %s, id);", "null",
							fontFs));
				}
				
				String lottieFs = "sd".equals(lvConf.lvLottieSource) ? "sd_dir" : "flash_dir";
				// Ranges are tested in this order: project lottie, video, gif and image, then
				// resource font, lottie, video, gif and image. If ranges overlap, the earlier one
				// wins.
				projLottieMapRange.forEach((key, value) -> {
					code.append(formatCode(1, "} else if (id >= 0x%X && id < 0x%X) {", value[0], value[1]));

					code.append(formatCode(2, "snprintf(path_buf, sizeof(path_buf), \"%%s%%x.%s\", %s, id);", key,
							lottieFs));
				});

				String videoFs = "sd".equals(lvConf.lvVideoSource) ? "sd_dir" : "flash_dir";
				projVideoMapRange.forEach((key, value) -> {
					code.append(formatCode(1, "} else if (id >= 0x%X && id < 0x%X) {", value[0], value[1]));

					code.append(formatCode(2, "snprintf(path_buf, sizeof(path_buf), \"%%s%%x.%s\", %s, id);", key,
							videoFs));
				});

				final String gifFs = "sd".equals(lvConf.lvGifSource) ? "sd_dir" : "flash_dir";
				projGifMapRange.forEach((key, value) -> {
					code.append(formatCode(1, "} else if (id >= 0x%X && id < 0x%X) {", value[0], value[1]));

					code.append(formatCode(2, "snprintf(path_buf, sizeof(path_buf), \"%%s%%x.%s\", %s, id);", key,
							gifFs));
				});

				final String imageFs = "sd".equals(lvConf.lvImageSource) ? "sd_dir" : "flash_dir";
				projImageMapRange.forEach((key, value) -> {
					code.append(formatCode(1, "} else if (id >= 0x%X && id < 0x%X) {", value[0], value[1]));

					code.append(formatCode(2, "snprintf(path_buf, sizeof(path_buf), \"%%s%%x.%s\", %s, id);", key,
							imageFs));
				});

				resFontMapRange.forEach((key, value) -> {
					code.append(formatCode(1, "} else if (id >= 0x%X && id < 0x%X) {", value[0], value[1]));

					code.append(formatCode(2, "snprintf(path_buf, sizeof(path_buf), \"%%s%%x.%s\", %s, id);", key,
							fontFs));
				});

				resLottieMapRange.forEach((key, value) -> {
					code.append(formatCode(1, "} else if (id >= 0x%X && id < 0x%X) {", value[0], value[1]));

					code.append(formatCode(2, "snprintf(path_buf, sizeof(path_buf), \"%%s%%x.%s\", %s, id);", key,
							lottieFs));
				});

				resVideoMapRange.forEach((key, value) -> {
					code.append(formatCode(1, "} else if (id >= 0x%X && id < 0x%X) {", value[0], value[1]));

					code.append(formatCode(2, "snprintf(path_buf, sizeof(path_buf), \"%%s%%x.%s\", %s, id);", key,
							videoFs));
				});

				resGifMapRange.forEach((key, value) -> {
					code.append(formatCode(1, "} else if (id >= 0x%X && id < 0x%X) {", value[0], value[1]));

					code.append(formatCode(2, "snprintf(path_buf, sizeof(path_buf), \"%%s%%x.%s\", %s, id);", key,
							gifFs));
				});

				resImageMapRange.forEach((key, value) -> {
					code.append(formatCode(1, "} else if (id >= 0x%X && id < 0x%X) {", value[0], value[1]));

					code.append(formatCode(2, "snprintf(path_buf, sizeof(path_buf), \"%%s%%x.%s\", %s, id);", key,
							imageFs));
				});

				// Ids outside every range return NULL. Otherwise the shared path_buf is returned,
				// and the next call overwrites it.
				code.append(formatCode(1, "} else {"));
				code.append(formatCode(2, "return NULL;"));
				code.append(formatCode(1, "}"));
				code.append(formatCode(1, "return path_buf;"));
			}
			
			code.append(formatCode(0, "#endif"));
			code.append(formatCode(0, "}"));

			// The case labels reuse the header's enum names (name uppercased plus "_ID"), so both
			// generators must derive names the same way.
			if (!resourceModel.isEventEmpty()) {
				code.append(formatCode(0, ""));
				code.append(formatCode(0, "lv_event_cb_t gui_get_event_cb(int32_t id)"));
				code.append(formatCode(0, "{"));
				code.append(formatCode(1, "switch (id) {"));

				resourceModel.event.forEach((item) -> {
					code.append(formatCode(2, "case %s_ID: return %s;", item.name.toUpperCase(), item.name));
				});

				code.append(formatCode(2, "default: return NULL;"));

				code.append(formatCode(1, "}"));
				code.append(formatCode(0, "}"));

				// 遍历每一个事件，内容加入到回调函数中
				resourceModel.event.forEach(item -> {
					// Every line of the event's code is indented by one tab, so "a();\nb();"
					// becomes "\ta();\n\tb();". Splitting on "\n" leaves any "\r" at the end of
					// its line.
					String modifiedCode = Arrays.stream(item.code.split("\n"))
							.map(line -> "\t" + line)
							.collect(Collectors.joining("\n"));
					// GUI_WEAK lets a strong definition of the same function elsewhere replace
					// this default body; an event with empty code gets an empty body.
					code.append(formatCode(0, "GUI_WEAK void %s(lv_event_t *e)", item.name));
					code.append(formatCode(0, "{"));

					if (!item.code.isEmpty()) {
						code.append(formatCode(0, "%s", modifiedCode)); // 格式化函数内部代码
					}
					code.append(formatCode(0, "}"));
				});
			}

			String filename = getResPathName("res_common.c");
			BufferedWriter writer = getBufferedWriter(filename);
			writer.write(code.toString());
			writer.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	final static public String getResPathName(String fileName) {
		return outdirbase.resolve("gui_res").resolve(fileName).toString();
	}

	/**
	 * Only a path of at least three characters starting with a letter and a colon is changed, and
	 * its drive letter becomes "A": "D:\\img\\a.bin" becomes "A:\\img\\a.bin". "ab" and "./a.bin"
	 * come back unchanged.
	 */
	final static public String changePath(String path) {
		if (path == null || path.length() < 3)
			return path;

		String firstTwoChars = path.substring(0, 2);

		if (firstTwoChars.matches("[A-Za-z]:")) {
			return "A" + path.substring(1);
		}

		return path;
	}

	/**
	 * && binds tighter than ||, so this is true when the project model has items, or when the
	 * resource model has items or events. A null model counts as empty.
	 */
	static public boolean isWriteResFile() {
		return projResourceModel != null && !projResourceModel.isEmpty()
				|| resourceModel != null && (!resourceModel.isEmpty() || !resourceModel.isEventEmpty());
	}

	/**
	 * Returns the name of the first item whose dstPath has, as its last path part, the file name after the last '/'.
	 * Returns "" for a null or empty path, or when no item matches.
	 */
	static public String getFileIdStr(final String fs_path,final List<ProjResourceItem> resourceItems) {
		// The whole last segment must match, using either separator: "logo.bin" matches
		// "out\\logo.bin" but not "mylogo.bin". The first matching item in list order wins.
		if(fs_path ==null || fs_path.isEmpty()) {
			return "";
		}
		final String fileName = fs_path.substring(fs_path.lastIndexOf("/") + 1);

		for(final ProjResourceItem item : resourceItems) {
			if(item.dstPath != null && (item.dstPath.equals(fileName) || item.dstPath.endsWith("/" + fileName)
					|| item.dstPath.endsWith("\\" + fileName))) {
				return item.name;
			}
		}

		return "";
	}

	/**
	 * Compact mode is on only when resMode is exactly "compact", in that case.
	 */
	static public boolean isCompactMode()
	{
		return !isEmpty(resMode) && resMode.equals("compact");
	}

	/**
	 * This helper and the three below search only the project model's lists, never resourceModel.
	 */
	static public String getImageIdStr(final String fs_path) {
		return getFileIdStr(fs_path,projResourceModel.image);
	}

	static public String getVideoIdStr(final String fs_path) {
		return getFileIdStr(fs_path,projResourceModel.video);
	}

	static public String getGifIdStr(final String fs_path) {
		return getFileIdStr(fs_path,projResourceModel.gif);
	}

	static public String getLottieIdStr(final String fs_path) {
		return getFileIdStr(fs_path,projResourceModel.lottie);
	}
}
