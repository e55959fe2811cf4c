package com.drateto.finance.widget;

public final class R {
    public static final class anim {
        public static final int drateto_grow_from_bottom=0x7f04000c;
        public static final int drateto_grow_from_bottomleft_to_topright=0x7f04000d;
        public static final int drateto_grow_from_bottomright_to_topleft=0x7f04000e;
        public static final int drateto_grow_from_top=0x7f04000f;
        public static final int drateto_grow_from_topleft_to_bottomright=0x7f040010;
        public static final int drateto_grow_from_topright_to_bottomleft=0x7f040011;
        public static final int drateto_rack=0x7f040012;
        public static final int drateto_shrink_from_bottom=0x7f040013;
        public static final int drateto_shrink_from_bottomleft_to_topright=0x7f040014;
        public static final int drateto_shrink_from_bottomright_to_topleft=0x7f040015;
        public static final int drateto_shrink_from_top=0x7f040016;
        public static final int drateto_shrink_from_topleft_to_bottomright=0x7f040017;
        public static final int drateto_shrink_from_topright_to_bottomleft=0x7f040018;
        public static final int phone_i_anim_bottom_in_300=0x7f04001d;
        public static final int phone_i_anim_bottom_out_300=0x7f04001e;
    }
    public static final class attr {
        public static final int CalendarViewStyle=0x7f010022;
        public static final int PageIndicatorStyle=0x7f010021;
        public static final int activeDot=0x7f01002e;
        public static final int counter=0x7f01002b;
        public static final int denominator=0x7f010034;
        public static final int dotCount=0x7f01002d;
        public static final int dotDrawable=0x7f01002f;
        public static final int dotSpacing=0x7f010030;
        public static final int dotType=0x7f010032;
        public static final int endYear=0x7f010024;
        public static final int firstDayOfWeek=0x7f010026;
        public static final int gravity=0x7f010031;
        public static final int itemHeight=0x7f010036;
        public static final int itemWidth=0x7f010037;
        public static final int maxRotationAngle=0x7f01003b;
        public static final int maxZoom=0x7f01003c;
        public static final int number=0x7f010033;
        public static final int numerator=0x7f010035;
        public static final int radius=0x7f01002c;
        public static final int reflectionGap=0x7f010038;
        public static final int reflectionRatio=0x7f010039;
        public static final int showWeekNumber=0x7f010027;
        public static final int startYear=0x7f010023;
        public static final int text=0x7f010028;
        public static final int textColor=0x7f010029;
        public static final int textSize=0x7f01002a;
        public static final int useReflection=0x7f01003a;
        public static final int weekDayTextAppearance=0x7f010025;
    }
    public static final class drawable {
        public static final int bg_dialog=0x7f02001a;
        public static final int bg_tv_spinner=0x7f02001b;
        public static final int blue_btn_n=0x7f020020;
        public static final int bt_blue_back_bmp=0x7f020021;
        public static final int bt_blue_bmp=0x7f020022;
        public static final int btn_army_glossy=0x7f020023;
        public static final int btn_black=0x7f020024;
        public static final int btn_black_glossy=0x7f020025;
        public static final int btn_blue_glossy=0x7f020026;
        public static final int btn_blue_matte=0x7f020027;
        public static final int btn_blue_pink_glossy=0x7f020028;
        public static final int btn_gray_bmp=0x7f020029;
        public static final int btn_green_glossy=0x7f02002a;
        public static final int btn_green_matte=0x7f02002b;
        public static final int btn_lightblue_glossy=0x7f02002c;
        public static final int btn_orange_matte=0x7f02002d;
        public static final int btn_pink_glossy=0x7f02002e;
        public static final int btn_pink_matte=0x7f02002f;
        public static final int btn_red_matte=0x7f020030;
        public static final int btn_sky_bmp=0x7f020031;
        public static final int btn_white_bmp=0x7f020032;
        public static final int btn_white_glossy=0x7f020033;
        public static final int btn_yellowgreen_glossy=0x7f020034;
        public static final int button_blue=0x7f020039;
        public static final int cal_left_arrow_off=0x7f020052;
        public static final int cal_left_arrow_on=0x7f020053;
        public static final int cal_right_arrow_off=0x7f020054;
        public static final int cal_right_arrow_on=0x7f020055;
        public static final int cht_btn_black=0x7f02006d;
        public static final int cht_btn_blue=0x7f02006e;
        public static final int cht_btn_green=0x7f020073;
        public static final int cht_btn_red=0x7f020076;
        public static final int custom_separator_header_background=0x7f02008f;
        public static final int finance_widget_button=0x7f020099;
        public static final int finance_widget_default_button=0x7f02009a;
        public static final int finance_widget_default_button_left=0x7f02009b;
        public static final int finance_widget_default_button_right=0x7f02009c;
        public static final int fw_header_bg_blue=0x7f02009f;
        public static final int gray_btn_n=0x7f0200a0;
        public static final int ic_btn_background=0x7f0200a5;
        public static final int ic_dialog_time=0x7f0200a7;
        public static final int ico_blue_next=0x7f0200ae;
        public static final int menu_bg=0x7f020128;
        public static final int next_button=0x7f02012d;
        public static final int previous_button=0x7f02014b;
        public static final int timepicker_down_btn=0x7f02019a;
        public static final int timepicker_down_disabled=0x7f02019b;
        public static final int timepicker_down_disabled_focused=0x7f02019c;
        public static final int timepicker_down_normal=0x7f02019d;
        public static final int timepicker_down_pressed=0x7f02019e;
        public static final int timepicker_down_selected=0x7f02019f;
        public static final int timepicker_input=0x7f0201a0;
        public static final int timepicker_input_disabled=0x7f0201a1;
        public static final int timepicker_input_normal=0x7f0201a2;
        public static final int timepicker_input_pressed=0x7f0201a3;
        public static final int timepicker_input_selected=0x7f0201a4;
        public static final int timepicker_up_btn=0x7f0201a5;
        public static final int timepicker_up_disabled=0x7f0201a6;
        public static final int timepicker_up_disabled_focused=0x7f0201a7;
        public static final int timepicker_up_normal=0x7f0201a8;
        public static final int timepicker_up_pressed=0x7f0201a9;
        public static final int timepicker_up_selected=0x7f0201aa;
        public static final int top_bg=0x7f0201af;
        public static final int xlistview_arrow=0x7f0201b9;
    }
    public static final class id {
        public static final int action_menu_listview1=0x7f070094;
        public static final int bottom=0x7f07000d;
        public static final int button01=0x7f070366;
        public static final int button02=0x7f070367;
        public static final int button03=0x7f070368;
        public static final int button04=0x7f070369;
        public static final int button05=0x7f07036a;
        public static final int center=0x7f070010;
        public static final int center_horizontal=0x7f07000f;
        public static final int center_vertical=0x7f07000e;
        public static final int datePicker=0x7f070164;
        public static final int day=0x7f070162;
        public static final int decrement=0x7f070167;
        public static final int increment=0x7f070165;
        public static final int ivMenuBackground=0x7f070399;
        public static final int ivNextButton=0x7f070398;
        public static final int ivPreviousButton=0x7f070397;
        public static final int left=0x7f070000;
        public static final int linearLayout01=0x7f070396;
        public static final int listitem_with_image_icon=0x7f07022f;
        public static final int listitem_with_image_nexticon=0x7f070231;
        public static final int listitem_with_image_text=0x7f070230;
        public static final int month=0x7f070161;
        public static final int multiple=0x7f070012;
        public static final int parent=0x7f070160;
        public static final int right=0x7f070001;
        public static final int single=0x7f070011;
        public static final int slideMenu=0x7f070395;
        public static final int text_warrant_name=0x7f070365;
        public static final int timepicker_input=0x7f070166;
        public static final int title_button_buy=0x7f070363;
        public static final int title_button_sell=0x7f070364;
        public static final int title_text=0x7f070362;
        public static final int top=0x7f07000c;
        public static final int xlistview_footer_content=0x7f0705b3;
        public static final int xlistview_footer_hint_textview=0x7f0705b5;
        public static final int xlistview_footer_progressbar=0x7f0705b4;
        public static final int xlistview_header_arrow=0x7f0705b9;
        public static final int xlistview_header_content=0x7f0705b6;
        public static final int xlistview_header_hint_textview=0x7f0705b8;
        public static final int xlistview_header_progressbar=0x7f0705ba;
        public static final int xlistview_header_text=0x7f0705b7;
        public static final int year=0x7f070163;
    }
    public static final class layout {
        public static final int action_menu_list=0x7f03001a;
        public static final int custom_date_picker=0x7f03004e;
        public static final int custom_date_picker_dialog=0x7f03004f;
        public static final int custom_number_picker=0x7f030050;
        public static final int custom_separator_header=0x7f030051;
        public static final int listitem_with_image=0x7f030070;
        public static final int main=0x7f030073;
        public static final int pop_window_dialog=0x7f0300a9;
        public static final int slidemenu=0x7f0300b8;
        public static final int touch_interceptor_view=0x7f0300d9;
        public static final int xlistview_footer=0x7f0300fc;
        public static final int xlistview_header=0x7f0300fd;
    }
    public static final class string {
        public static final int app_name=0x7f0c0004;
        public static final int cancel=0x7f0c0006;
        public static final int date_time_set=0x7f0c0005;
        public static final int hello=0x7f0c0003;
        public static final int xlistview_footer_hint_normal=0x7f0c000a;
        public static final int xlistview_footer_hint_ready=0x7f0c000b;
        public static final int xlistview_header_hint_loading=0x7f0c0009;
        public static final int xlistview_header_hint_normal=0x7f0c0007;
        public static final int xlistview_header_hint_ready=0x7f0c0008;
    }
    public static final class style {
        public static final int BaseTopBar=0x7f080024;
        public static final int ButtonText=0x7f080025;
        public static final int ButtonTextBlack=0x7f080026;
        public static final int CustomToggleButton=0x7f080018;
        public static final int CustomToggleButton_Left=0x7f080017;
        public static final int CustomToggleButton_Right=0x7f080019;
        public static final int Drateto=0x7f08001a;
        public static final int Drateto_Animation=0x7f08001b;
        public static final int Drateto_Animation_PopDown=0x7f08001c;
        public static final int Drateto_Animation_PopDown_Center=0x7f08001f;
        public static final int Drateto_Animation_PopDown_Left=0x7f08001d;
        public static final int Drateto_Animation_PopDown_Right=0x7f08001e;
        public static final int Drateto_Animation_PopUp=0x7f080020;
        public static final int Drateto_Animation_PopUp_Center=0x7f080023;
        public static final int Drateto_Animation_PopUp_Left=0x7f080021;
        public static final int Drateto_Animation_PopUp_Right=0x7f080022;
        public static final int PageTitle=0x7f080027;
        public static final int phone_Animation_Dialog_BottomIn300=0x7f080028;
    }
    public static final class styleable {
        public static final int[] CalendarView={
            0x7f010025, 0x7f010026, 0x7f010027
        };
        public static final int CalendarView_firstDayOfWeek=1;
        public static final int CalendarView_showWeekNumber=2;
        public static final int CalendarView_weekDayTextAppearance=0;
        public static final int[] Coverflow={
            0x7f010036, 0x7f010037, 0x7f010038, 0x7f010039,
            0x7f01003a, 0x7f01003b, 0x7f01003c
        };
        public static final int Coverflow_itemHeight=0;
        public static final int Coverflow_itemWidth=1;
        public static final int Coverflow_maxRotationAngle=5;
        public static final int Coverflow_maxZoom=6;
        public static final int Coverflow_reflectionGap=2;
        public static final int Coverflow_reflectionRatio=3;
        public static final int Coverflow_useReflection=4;
        public static final int[] DatePicker={
            0x7f010023, 0x7f010024
        };
        public static final int DatePicker_endYear=1;
        public static final int DatePicker_startYear=0;
        public static final int[] FuturesNumberView={
            0x1010095, 0x1010096, 0x1010097, 0x1010098,
            0x10100af, 0x101014f, 0x7f010033, 0x7f010034,
            0x7f010035
        };
        public static final int FuturesNumberView_android_gravity=4;
        public static final int FuturesNumberView_android_text=5;
        public static final int FuturesNumberView_android_textColor=3;
        public static final int FuturesNumberView_android_textSize=0;
        public static final int FuturesNumberView_android_textStyle=2;
        public static final int FuturesNumberView_android_typeface=1;
        public static final int FuturesNumberView_denominator=7;
        public static final int FuturesNumberView_number=6;
        public static final int FuturesNumberView_numerator=8;
        public static final int[] NotifyCounterView={
            0x7f010028, 0x7f010029, 0x7f01002a, 0x7f01002b,
            0x7f01002c
        };
        public static final int NotifyCounterView_counter=3;
        public static final int NotifyCounterView_radius=4;
        public static final int NotifyCounterView_text=0;
        public static final int NotifyCounterView_textColor=1;
        public static final int NotifyCounterView_textSize=2;
        public static final int[] PageIndicator={
            0x7f01002d, 0x7f01002e, 0x7f01002f, 0x7f010030,
            0x7f010031, 0x7f010032
        };
        public static final int PageIndicator_activeDot=1;
        public static final int PageIndicator_dotCount=0;
        public static final int PageIndicator_dotDrawable=2;
        public static final int PageIndicator_dotSpacing=3;
        public static final int PageIndicator_dotType=5;
        public static final int PageIndicator_gravity=4;
    }
}
