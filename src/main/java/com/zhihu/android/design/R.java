package com.zhihu.android.design;

public final class R {
    private R() {
    }

    public static final class color {
        public static final int BG03 = 2131099648;
        public static final int BG04 = 2131099649;
        public static final int BK01 = 2131099650;
        public static final int BK02 = 2131099651;
        public static final int BK03 = 2131099652;
        public static final int BK04 = 2131099653;
        public static final int BK05 = 2131099654;
        public static final int BK06 = 2131099655;
        public static final int BK07 = 2131099656;
        public static final int BK08 = 2131099657;
        public static final int BK09 = 2131099658;
        public static final int BK10 = 2131099659;
        public static final int BK11 = 2131099660;
        public static final int BK12 = 2131099661;
        public static final int BK99 = 2131099662;
        public static final int BL01 = 2131099663;
        public static final int BL02 = 2131099664;
        public static final int BL03 = 2131099665;
        public static final int BL04 = 2131099666;
        public static final int BL05 = 2131099667;
        public static final int BL06 = 2131099668;
        public static final int BL07 = 2131099669;
        public static final int BL08 = 2131099670;
        public static final int BL09 = 2131099671;
        public static final int BL10 = 2131099672;
        public static final int BookCoverBg = 2131099673;
        public static final int DarkBG = 2131099674;
        public static final int EB01 = 2131099675;
        public static final int EB02 = 2131099676;
        public static final int EB03 = 2131099677;
        public static final int EB04 = 2131099678;
        public static final int EB05 = 2131099679;
        public static final int EB06 = 2131099680;
        public static final int EB07 = 2131099681;
        public static final int EB08 = 2131099682;
        public static final int EB09 = 2131099683;
        public static final int EB10 = 2131099684;
        public static final int GBK02A = 2131099685;
        public static final int GBK02B = 2131099686;
        public static final int GBK03A = 2131099687;
        public static final int GBK03B = 2131099688;
        public static final int GBK03C = 2131099689;
        public static final int GBK04A = 2131099690;
        public static final int GBK04B = 2131099691;
        public static final int GBK05A = 2131099692;
        public static final int GBK06A = 2131099693;
        public static final int GBK06B = 2131099694;
        public static final int GBK07A = 2131099695;
        public static final int GBK07B = 2131099696;
        public static final int GBK08A = 2131099697;
        public static final int GBK08B = 2131099698;
        public static final int GBK09A = 2131099699;
        public static final int GBK09B = 2131099700;
        public static final int GBK09C = 2131099701;
        public static final int GBK10A = 2131099702;
        public static final int GBK10B = 2131099703;
        public static final int GBK10C = 2131099704;
        public static final int GBK12A = 2131099705;
        public static final int GBK99A = 2131099706;
        public static final int GBK99B = 2131099707;
        public static final int GBK99C = 2131099708;
        public static final int GBL01A = 2131099709;
        public static final int GBL03A = 2131099710;
        public static final int GBL05A = 2131099711;
        public static final int GBL07A = 2131099712;
        public static final int GBL08A = 2131099713;
        public static final int GBL10A = 2131099714;
        public static final int GEB02A = 2131099715;
        public static final int GGN01A = 2131099716;
        public static final int GN01 = 2131099717;
        public static final int GRD01A = 2131099718;
        public static final int GRD03A = 2131099719;
        public static final int GRD05A = 2131099720;
        public static final int GRD07A = 2131099721;
        public static final int GYL01A = 2131099722;
        public static final int GYL02A = 2131099723;
        public static final int GYL04A = 2131099724;
        public static final int GYL06A = 2131099725;
        public static final int GYL08A = 2131099726;
        public static final int GYL10A = 2131099727;
        public static final int GYL12A = 2131099728;
        public static final int RD01 = 2131099729;
        public static final int RD02 = 2131099730;
        public static final int RD03 = 2131099731;
        public static final int RD04 = 2131099732;
        public static final int RD05 = 2131099733;
        public static final int RD06 = 2131099734;
        public static final int RD07 = 2131099735;
        public static final int ReaderLinkGreen = 2131099736;
        public static final int ReaderLinkYellow = 2131099737;
        public static final int ReaderLittleHeaderGreen = 2131099738;
        public static final int ReaderLittleHeaderYellow = 2131099739;
        public static final int YL01 = 2131099740;
        public static final int YL02 = 2131099741;
        public static final int YL03 = 2131099742;
        public static final int YL04 = 2131099743;
        public static final int YL05 = 2131099744;
        public static final int YL06 = 2131099745;
        public static final int YL07 = 2131099746;
        public static final int YL08 = 2131099747;
        public static final int YL09 = 2131099748;
        public static final int YL10 = 2131099749;
        public static final int YL11 = 2131099750;
        public static final int YL12 = 2131099751;
        public static final int YL13 = 2131099752;
        public static final int YellowBG = 2131099753;
        public static final int YellowSelect = 2131099754;

        private color() {
        }
    }

    public static final class string {
        public static final int app_name = 2131820586;

        private string() {
        }
    }
}
