/*
 * Holds a snapshot of an edit session in a form fastjson can write and read: an output width and
 * height, a list of RecordLayerOperation entries and a list of ElementLayer entries. The
 * @JSONField ordinals fix the order of the four keys in the JSON text, so width is written first
 * and elementLayers last. ElementLayer adds sticker- and text-specific settings on top of what it
 * inherits from LayerAttribute. Its toString dumps both its own fields and the inherited ones, one
 * per line, for logging.
 */
package com.galvavex.videoeditor.editvideo.manager;

import android.graphics.Color;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;
import java.util.List;

/**
 * 编辑的操作记录
 */

public class RecordPlayerOperation {

    /**
     * The key name is given explicitly, so renaming the Java field does not change the stored
     * JSON; ordinal only decides where the key appears in the output.
     */
    @JSONField(name = "width", ordinal = 1)
    int width;

    @JSONField(name = "height", ordinal = 2)
    int height;


    /**
     * Both lists start empty rather than null, so a fresh record writes empty arrays and callers
     * can add to the getter's result at once; a setter can still replace either list with null.
     */
    @JSONField(name = "layerOperations", ordinal = 3)
    List<RecordLayerOperation> layerOperations = new ArrayList<>();

    @JSONField(name = "elementLayers", ordinal = 4)
    List<ElementLayer> elementLayers = new ArrayList<>();


    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public List<RecordLayerOperation> getLayerOperations() {
        return layerOperations;
    }

    /**
     * Stores the caller's list reference itself, so later changes the caller makes to that list
     * show up in this record.
     */
    public void setLayerOperations(List<RecordLayerOperation> layerOperations) {
        this.layerOperations = layerOperations;
    }

    public List<ElementLayer> getElementLayers() {
        return elementLayers;
    }

    public void setElementLayers(List<ElementLayer> elementLayers) {
        this.elementLayers = elementLayers;
    }

    /**
     * Prints only the two lists, each preceded by a line break, so width and height do not appear
     * in this text; each element's own toString supplies the detail.
     */
    @Override
    public String toString() {
        return "RecordPlayerOperation{" +
                "\n" +
                ", layerOperations=" + layerOperations +
                "\n" +
                ", elementLayers=" + elementLayers +
                "\n" +
                '}';
    }




    /**
     * As a non-static inner class, each ElementLayer holds a reference to an enclosing
     * RecordPlayerOperation and must be created from one, e.g. record.new ElementLayer(); the many
     * fields toString reads beyond its own are not declared here.
     */
    public class ElementLayer extends LayerAttribute{
        String elementType;                                     //贴纸类型:一般贴纸(normal),马赛克(mosaic)，MV贴纸（mvEffect）,文本（text）
        public boolean isGif = false;                           //是否为gif

        //和MV贴纸相关
        String mvEffectColorPath;                               //MV贴纸的颜色文件路径，和mvEffectMaskPath一起使用
        String mvEffectMaskPath;                                //MV贴纸的蒙板文件路径，和mvEffectColorPath一起使用

        //和文字相关
        String textContent;                                     //type为文本的时候用到，文本内容
        int textTransparency = 0;                               //type为文本的时候用到，文字透明度
        /**
         * Colors are packed ARGB ints as used by android.graphics.Color; because every color
         * defaults to Color.WHITE, an element whose border, background and shadow colors are never
         * set holds the same opaque white for them as for the text.
         */
        int textColor = Color.WHITE;                            //type为文本的时候用到，文字颜色
        int textBorderColor = Color.WHITE;                      //type为文本的时候用到，文字描边颜色
        /**
         * Starts at 0f, so a new element records no border width even though its border color
         * already defaults to white.
         */
        float textBorderSize = 0f;                              //type为文本的时候用到，文字描边大小
        int textBackgroundColor = Color.WHITE;                  //type为文本的时候用到，文字背景颜色
        int textShaderColor = Color.WHITE;                      //type为文本的时候用到，文字阴影颜色
        String effectPath;                                      //文字阴影或者描边的底图

        public String getElementType() {
            return elementType;
        }

        public void setElementType(String elementType) {
            this.elementType = elementType;
        }

        public String getMvEffectColorPath() {
            return mvEffectColorPath;
        }

        public void setMvEffectColorPath(String mvEffectColorPath) {
            this.mvEffectColorPath = mvEffectColorPath;
        }

        public String getMvEffectMaskPath() {
            return mvEffectMaskPath;
        }

        public void setMvEffectMaskPath(String mvEffectMaskPath) {
            this.mvEffectMaskPath = mvEffectMaskPath;
        }

        public String getTextContent() {
            return textContent;
        }

        public void setTextContent(String textContent) {
            this.textContent = textContent;
        }

        public int getTextTransparency() {
            return textTransparency;
        }

        public void setTextTransparency(int textTransparency) {
            this.textTransparency = textTransparency;
        }

        public int getTextColor() {
            return textColor;
        }

        public void setTextColor(int textColor) {
            this.textColor = textColor;
        }

        public int getTextBorderColor() {
            return textBorderColor;
        }

        public void setTextBorderColor(int textBorderColor) {
            this.textBorderColor = textBorderColor;
        }

        public float getTextBorderSize() {
            return textBorderSize;
        }

        public void setTextBorderSize(float textBorderSize) {
            this.textBorderSize = textBorderSize;
        }

        public int getTextBackgroundColor() {
            return textBackgroundColor;
        }

        public void setTextBackgroundColor(int textBackgroundColor) {
            this.textBackgroundColor = textBackgroundColor;
        }

        public int getTextShaderColor() {
            return textShaderColor;
        }

        public void setTextShaderColor(int textShaderColor) {
            this.textShaderColor = textShaderColor;
        }

        public String getEffectPath() {
            return effectPath;
        }

        public void setEffectPath(String effectPath) {
            this.effectPath = effectPath;
        }

        /**
         * The public field and this accessor pair expose the same flag; setGif writes the field
         * directly, so a change through either route is seen by the other.
         */
        public boolean isGif() {
            return isGif;
        }

        public void setGif(boolean gif) {
            isGif = gif;
        }

        @Override
        public String toString() {
            // Builds a one-value-per-line dump for logs; the labels animationInPath and
            // animationOutPath print the animationIn and animationOut fields, and the last two
            // entries put the line break before the comma, so log searches must use these exact
            // labels.
            return "ElementLayer{" +
                    "\n" +
                    "elementType='" + elementType + '\'' +
                    "\n" +
                    ", isGif=" + isGif +
                    "\n" +
                    ", order=" + order +
                    "\n" +
                    ", path='" + path + '\'' +
                    "\n" +
                    ", filterPosition=" + filterPosition +
                    "\n" +
                    ", brightnessPercent2X=" + brightnessPercent2X +
                    "\n" +
                    ", contrastFilterPercent2X=" + contrastFilterPercent2X +
                    "\n" +
                    ", saturationFilterPercent2X=" + saturationFilterPercent2X +
                    "\n" +
                    ", sharpFilterPercent2X=" + sharpFilterPercent2X +
                    "\n" +
                    ", whiteBalanceFilterPercent2X=" + whiteBalanceFilterPercent2X +
                    "\n" +
                    ", hueFilterPercent2X=" + hueFilterPercent2X +
                    "\n" +
                    ", exposurePercent2X=" + exposurePercent2X +
                    "\n" +
                    ", opacityPercent=" + opacityPercent +
                    "\n" +
                    ", beauty=" + beauty +
                    "\n" +
                    ", volume=" + volume +
                    "\n" +
                    ", animationInPath='" + animationIn + '\'' +
                    "\n" +
                    ", animationOutPath='" + animationOut + '\'' +
                    "\n" +
                    ", animationGroups=" + animationGroups +
                    "\n" +
                    ", rotate=" + rotate +
                    "\n" +
                    ", width=" + width +
                    "\n" +
                    ", height=" + height +
                    "\n" +
                    ", centerPosition=" + centerPosition +
                    "\n" +
                    ", hasHorizontalFlip=" + hasHorizontalFlip +
                    "\n" +
                    ", hasVerticalFlip=" + hasVerticalFlip +
                    "\n" +
                    ", hasCropped=" + hasCropped +
                    "\n" +
                    ", cropLeft=" + cropLeft +
                    "\n" +
                    ", cropTop=" + cropTop +
                    "\n" +
                    ", cropWidth=" + cropWidth +
                    "\n" +
                    ", cropHeight=" + cropHeight +
                    "\n" +
                    ", cutStartTimeUs=" + cutStartTimeUs +
                    "\n, cutEndTimeUs=" + cutEndTimeUs +
                    "\n}";
        }
    }

}
