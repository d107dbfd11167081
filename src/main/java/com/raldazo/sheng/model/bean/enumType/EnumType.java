package com.raldazo.sheng.model.bean.enumType;

public class EnumType {

    //模式 红外
    public final static int PIR_NORMAL_MODE = 0; //常规模式
    public final static int PIR_HCL_MODE = 4;  //HCL模式
    public final static int PIR_PIRADDDAYLIGHT_MODE = 10; // PIR&日照
    public final static int PIR_SCENE_MODE = 5; //场景模式
    public final static int PIR_DAYLIGHT_MODE = 30;  //日照
    public final static int PIR_DAYLIGHT_HCL_MODE = 34;  //日照HCL


    //模式 情景
    public final static int HD_HCL_MODE = 0;  //HCL模式
    /**
     * HD values reuse numbers from the PIR set (0 is both normal and HCL), so a mode value only
     * means something within its own family.
     */
    public final static int HD_DSC_MODE = 1; //DSC 模式

    public @interface PirMode {
    }
}
