package androidx.fragment;

public final class R {

    public static final class anim {
    }

    public static final class animator {
        public static int a = 2130837504;
        public static int b = 2130837505;
        public static int c = 2130837506;
        public static int d = 2130837507;
        public static int e = 2130837508;
        public static int f = 2130837509;
    }

    public static final class attr {
    }

    public static final class color {
    }

    public static final class dimen {
    }

    public static final class drawable {
    }

    public static final class id {
        public static int a = 2131362182;
        public static int b = 2131362293;
        public static int c = 2131362345;
    }

    public static final class integer {
    }

    public static final class layout {
    }

    public static final class string {
    }

    public static final class style {
    }

    public static final class styleable {
        public static int[] a = { 16843173, 16843551, 16844359, 2130968723, 2130968902 };
        public static int e;
        public static int[] b = { 2130968866, 2130968867, 2130968868, 2130968869, 2130968870, 2130968871, 2130968872 };
        public static int f = 1;
        public static int g = 2;
        public static int[] c = { 16844082, 16844083, 16844095, 16844143, 16844144, 2130968864, 2130968873, 2130968874, 2130968875, 2130969090 };
        public static int i;
        public static int[] d = { 16842755, 16842960, 16842961 };
        public static int j = 1;
        public static int[] h = { 16842755, 16842961 };
        public static int[] k = { 16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051 };
        public static int[] l = { 16843173, 16844052 };
    }
}
