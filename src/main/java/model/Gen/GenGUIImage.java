/*
 * Writes gui_images.h, which declares the generated image and Lottie C arrays inside an include
 * guard and a C++ linkage block. Names come from the static lists in imgCreate and lottieCreate,
 * with the resource model's image array code placed between them. Missing parent directories are
 * created before writing, and errors are printed.
 */
package model.Gen;

import static controller.Uit.formatCode;
import static controller.Uit.getBufferedWriter;
import static model.UI.LICENSE;

import java.io.BufferedWriter;
import java.io.File;

import model.ImgCreate.imgCreate;
import model.ImgCreate.lottieCreate;
import model.UI;

public class GenGUIImage {
    public static void genCodeHead(UI ui) {
        try {
            StringBuilder code = new StringBuilder();
            code.append(LICENSE);
            code.append(formatCode(0, "#ifndef GUI_IMAGES_H_"));
            code.append(formatCode(0, "#define GUI_IMAGES_H_"));
            code.append(formatCode(0, "#ifdef __cplusplus"));
            code.append(formatCode(0, "extern \"C\" {"));
            code.append(formatCode(0, "#endif"));
            code.append(formatCode(0, ""));
            code.append(formatCode(0, "#include \"lvgl.h\""));
            code.append(formatCode(0, ""));
            code.append(formatCode(0, "// Image Declare"));
            // One LV_IMG_DECLARE per image C name, in list order. The blank line after the list is
            // added only when the list is non-empty.
            for(String string : imgCreate.imgCNameList){
                code.append(formatCode(0, "LV_IMG_DECLARE(%s);", string));
            }
            if (!imgCreate.imgCNameList.isEmpty()) {
                code.append(formatCode(0, ""));
            }
            code.append(GenResCommon.resourceModel.genImageCArrayCode());
            code.append(formatCode(0, "// Lottie Declare"));
            // The Lottie declare macro is defined even when lotCNameList is empty. It expands each
            // name to an extern const uint8_t array.
            code.append(formatCode(0,"#define LV_LOT_DECLARE(array_name) extern const uint8_t array_name[];"));
            for (String string : lottieCreate.lotCNameList) {
                code.append(formatCode(0, "LV_LOT_DECLARE(%s);", string));
            }
            if (!lottieCreate.lotCNameList.isEmpty()) {
                code.append(formatCode(0, ""));
            }
            code.append(formatCode(0, ""));
            code.append(formatCode(0, "#ifdef __cplusplus"));
            code.append(formatCode(0, "}"));
            code.append(formatCode(0, "#endif"));
            code.append(formatCode(0, "#endif /* GUI_IMAGES_H_ */"));
            File file = new File(ui.getGuiimagefileH());
            // Parent directories of the header path are created first, so the write does not
            // depend on them already existing.
            if(!file.getParentFile().exists()){
                file.getParentFile().mkdirs();
            }
            BufferedWriter writer = getBufferedWriter(ui.getGuiimagefileH());
            writer.write(code.toString());
            writer.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
