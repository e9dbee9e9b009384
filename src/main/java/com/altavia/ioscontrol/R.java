package com.altavia.ioscontrol;

public final class R {
    public static final class array {
        public static final int testPickerEntry=0x7f0d0000;
    }
    public static final class attr {
        public static final int backgroundOff=0x7f010020;
        public static final int backgroundOn=0x7f01001f;
        public static final int barHeight=0x7f01002c;
        public static final int barImage=0x7f010028;
        public static final int barMarginHorizontal=0x7f010029;
        public static final int barMarginVertical=0x7f01002a;
        public static final int barWidth=0x7f01002b;
        public static final int entry=0x7f01002f;
        public static final int frameColor=0x7f01002e;
        public static final int frameSize=0x7f01002d;
        public static final int imageDistance=0x7f010027;
        public static final int imageHeight=0x7f010026;
        public static final int imageSwitchOff=0x7f010024;
        public static final int imageSwitchOn=0x7f010023;
        public static final int imageWidth=0x7f010025;
        public static final int inCenter=0x7f010036;
        public static final int itemDistance=0x7f010034;
        public static final int showSeconds=0x7f010035;
        public static final int textAlpha=0x7f010033;
        public static final int textColor=0x7f010031;
        public static final int textDistance=0x7f010032;
        public static final int textSize=0x7f010030;
        public static final int textSwitchOff=0x7f010022;
        public static final int textSwitchOn=0x7f010021;
    }
    public static final class color {
        public static final int color_btn_dlg=0x7f070012;
        public static final int color_line_dialo_v7=0x7f070011;
    }
    public static final class drawable {
        public static final int bg_dialog_btn_v7_hole=0x7f020006;
        public static final int bg_dialog_btn_v7_left=0x7f020007;
        public static final int bg_dialog_btn_v7_right=0x7f020008;
        public static final int bg_dialog_v7=0x7f020009;
        public static final int sign_man=0x7f0200cb;
        public static final int sign_woman=0x7f0200cc;
    }
    public static final class id {
        public static final int btnCancel=0x7f06012e;
        public static final int btnOk=0x7f06012c;
        public static final int buttonLayout=0x7f060107;
        public static final int content=0x7f060131;
        public static final int contentLayout=0x7f060106;
        public static final int edittext1=0x7f060108;
        public static final int progress=0x7f06012f;
        public static final int sprite=0x7f06012d;
        public static final int text=0x7f060130;
        public static final int title=0x7f060067;
    }
    public static final class layout {
        public static final int dialog_simple_v7=0x7f03003e;
        public static final int dialog_simple_v7_input=0x7f03003f;
        public static final int layout_dialog_btns_v7=0x7f03004b;
        public static final int layout_dialog_progress_v7=0x7f03004c;
        public static final int layout_dialog_text_v7=0x7f03004d;
        public static final int list_item=0x7f03004e;
    }
    public static final class string {
        public static final int app_name=0x7f0c0000;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f0b0008;
        public static final int AppTheme=0x7f0b0009;
        public static final int dialog_button_v7=0x7f0b000a;
    }
    public static final class styleable {
        public static final int[] SwitchButton_v7 = {
            0x7f01001f, 0x7f010020, 0x7f010021, 0x7f010022,
            0x7f010023, 0x7f010024, 0x7f010025, 0x7f010026,
            0x7f010027, 0x7f010028, 0x7f010029, 0x7f01002a,
            0x7f01002b, 0x7f01002c
        };
        /**
          <p>This symbol is the offset where the {@link com.altavia.ioscontrol.R.attr#backgroundOff}
          attribute's value can be found in the {@link #SwitchButton_v7} array.
@attr name com.altavia.ioscontrol:backgroundOff
         */
        public static final int SwitchButton_v7_backgroundOff = 1;
        /**
          <p>This symbol is the offset where the {@link com.altavia.ioscontrol.R.attr#backgroundOn}
          attribute's value can be found in the {@link #SwitchButton_v7} array.
@attr name com.altavia.ioscontrol:backgroundOn
         */
        public static final int SwitchButton_v7_backgroundOn = 0;
        /**
          <p>This symbol is the offset where the {@link com.altavia.ioscontrol.R.attr#barHeight}
          attribute's value can be found in the {@link #SwitchButton_v7} array.
@attr name com.altavia.ioscontrol:barHeight
         */
        public static final int SwitchButton_v7_barHeight = 13;
        /**
          <p>This symbol is the offset where the {@link com.altavia.ioscontrol.R.attr#barImage}
          attribute's value can be found in the {@link #SwitchButton_v7} array.
@attr name com.altavia.ioscontrol:barImage
         */
        public static final int SwitchButton_v7_barImage = 9;
        /**
          <p>This symbol is the offset where the {@link com.altavia.ioscontrol.R.attr#barMarginHorizontal}
          attribute's value can be found in the {@link #SwitchButton_v7} array.
@attr name com.altavia.ioscontrol:barMarginHorizontal
         */
        public static final int SwitchButton_v7_barMarginHorizontal = 10;
        /**
          <p>This symbol is the offset where the {@link com.altavia.ioscontrol.R.attr#barMarginVertical}
          attribute's value can be found in the {@link #SwitchButton_v7} array.
@attr name com.altavia.ioscontrol:barMarginVertical
         */
        public static final int SwitchButton_v7_barMarginVertical = 11;
        /**
          <p>This symbol is the offset where the {@link com.altavia.ioscontrol.R.attr#barWidth}
          attribute's value can be found in the {@link #SwitchButton_v7} array.
@attr name com.altavia.ioscontrol:barWidth
         */
        public static final int SwitchButton_v7_barWidth = 12;
        /**
          <p>This symbol is the offset where the {@link com.altavia.ioscontrol.R.attr#imageDistance}
          attribute's value can be found in the {@link #SwitchButton_v7} array.
@attr name com.altavia.ioscontrol:imageDistance
         */
        public static final int SwitchButton_v7_imageDistance = 8;
        /**
          <p>This symbol is the offset where the {@link com.altavia.ioscontrol.R.attr#imageHeight}
          attribute's value can be found in the {@link #SwitchButton_v7} array.
@attr name com.altavia.ioscontrol:imageHeight
         */
        public static final int SwitchButton_v7_imageHeight = 7;
        /**
          <p>This symbol is the offset where the {@link com.altavia.ioscontrol.R.attr#imageSwitchOff}
          attribute's value can be found in the {@link #SwitchButton_v7} array.
@attr name com.altavia.ioscontrol:imageSwitchOff
         */
        public static final int SwitchButton_v7_imageSwitchOff = 5;
        /**
          <p>This symbol is the offset where the {@link com.altavia.ioscontrol.R.attr#imageSwitchOn}
          attribute's value can be found in the {@link #SwitchButton_v7} array.
@attr name com.altavia.ioscontrol:imageSwitchOn
         */
        public static final int SwitchButton_v7_imageSwitchOn = 4;
        /**
          <p>This symbol is the offset where the {@link com.altavia.ioscontrol.R.attr#imageWidth}
          attribute's value can be found in the {@link #SwitchButton_v7} array.
@attr name com.altavia.ioscontrol:imageWidth
         */
        public static final int SwitchButton_v7_imageWidth = 6;
        /**
          <p>This symbol is the offset where the {@link com.altavia.ioscontrol.R.attr#textSwitchOff}
          attribute's value can be found in the {@link #SwitchButton_v7} array.
@attr name com.altavia.ioscontrol:textSwitchOff
         */
        public static final int SwitchButton_v7_textSwitchOff = 3;
        /**
          <p>This symbol is the offset where the {@link com.altavia.ioscontrol.R.attr#textSwitchOn}
          attribute's value can be found in the {@link #SwitchButton_v7} array.
@attr name com.altavia.ioscontrol:textSwitchOn
         */
        public static final int SwitchButton_v7_textSwitchOn = 2;
        public static final int[] iTimePicker = {
            0x7f010034, 0x7f010035, 0x7f010036
        };
        /**
          <p>This symbol is the offset where the {@link com.altavia.ioscontrol.R.attr#inCenter}
          attribute's value can be found in the {@link #iTimePicker} array.
@attr name com.altavia.ioscontrol:inCenter
         */
        public static final int iTimePicker_inCenter = 2;
        /**
          <p>This symbol is the offset where the {@link com.altavia.ioscontrol.R.attr#itemDistance}
          attribute's value can be found in the {@link #iTimePicker} array.
@attr name com.altavia.ioscontrol:itemDistance
         */
        public static final int iTimePicker_itemDistance = 0;
        /**
          <p>This symbol is the offset where the {@link com.altavia.ioscontrol.R.attr#showSeconds}
          attribute's value can be found in the {@link #iTimePicker} array.
@attr name com.altavia.ioscontrol:showSeconds
         */
        public static final int iTimePicker_showSeconds = 1;
        public static final int[] icontrol = {
            0x7f01002d, 0x7f01002e, 0x7f01002f, 0x7f010030,
            0x7f010031
        };
        /**
          <p>This symbol is the offset where the {@link com.altavia.ioscontrol.R.attr#entry}
          attribute's value can be found in the {@link #icontrol} array.
@attr name com.altavia.ioscontrol:entry
         */
        public static final int icontrol_entry = 2;
        /**
          <p>This symbol is the offset where the {@link com.altavia.ioscontrol.R.attr#frameColor}
          attribute's value can be found in the {@link #icontrol} array.
@attr name com.altavia.ioscontrol:frameColor
         */
        public static final int icontrol_frameColor = 1;
        /**
          <p>This symbol is the offset where the {@link com.altavia.ioscontrol.R.attr#frameSize}
          attribute's value can be found in the {@link #icontrol} array.
@attr name com.altavia.ioscontrol:frameSize
         */
        public static final int icontrol_frameSize = 0;
        /**
          <p>This symbol is the offset where the {@link com.altavia.ioscontrol.R.attr#textColor}
          attribute's value can be found in the {@link #icontrol} array.
@attr name com.altavia.ioscontrol:textColor
         */
        public static final int icontrol_textColor = 4;
        /**
          <p>This symbol is the offset where the {@link com.altavia.ioscontrol.R.attr#textSize}
          attribute's value can be found in the {@link #icontrol} array.
@attr name com.altavia.ioscontrol:textSize
         */
        public static final int icontrol_textSize = 3;
        public static final int[] ipicker = {
            0x7f010032, 0x7f010033
        };
        /**
          <p>This symbol is the offset where the {@link com.altavia.ioscontrol.R.attr#textAlpha}
          attribute's value can be found in the {@link #ipicker} array.
@attr name com.altavia.ioscontrol:textAlpha
         */
        public static final int ipicker_textAlpha = 1;
        /**
          <p>This symbol is the offset where the {@link com.altavia.ioscontrol.R.attr#textDistance}
          attribute's value can be found in the {@link #ipicker} array.
@attr name com.altavia.ioscontrol:textDistance
         */
        public static final int ipicker_textDistance = 0;
    };
}
