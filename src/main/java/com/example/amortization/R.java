package com.example.amortization;

public final class R {
    public static final class attr {
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f040000;
        public static final int activity_vertical_margin=0x7f040001;
    }
    public static final class drawable {
        public static final int ic_launcher=0x7f020000;
        public static final int kenyuen=0x7f020001;
    }
    public static final class id {
        public static final int BALANCE_CELL=0x7f080021;
        public static final int BALANCE_HDR_CELL=0x7f080018;
        public static final int DATE_CELL=0x7f08001d;
        public static final int DATE_HDR_CELL=0x7f080014;
        public static final int INTEREST_CELL=0x7f08001f;
        public static final int INTEREST_HDR_CELL=0x7f080016;
        public static final int LinearLayout1=0x7f080001;
        public static final int MP_CELL=0x7f08001e;
        public static final int MP_HDR_CELL=0x7f080015;
        public static final int PRINCIPAL_CELL=0x7f080020;
        public static final int PRINCIPAL_HDR_CELL=0x7f080017;
        public static final int TERMS_CELL=0x7f08001c;
        public static final int TERMS_HDR_CELL=0x7f080013;
        public static final int action_export_excel=0x7f080026;
        public static final int action_sendmail=0x7f080027;
        public static final int action_chart=0x7f080028;
        public static final int action_settings=0x7f080025;
        public static final int btnExpExcel2=0x7f080010;
        public static final int btnSendEmail2=0x7f080011;
        public static final int btnSubmit=0x7f08000e;
        public static final int imageView1=0x7f08001a;
        public static final int lblEmail=0x7f080023;
        public static final int lblInterest=0x7f080007;
        public static final int lblPrincipal=0x7f080003;
        public static final int lblTerms=0x7f08000b;
        public static final int lv=0x7f080019;
        public static final int mainLayout=0x7f080000;
        public static final int tableRow1=0x7f080002;
        public static final int tableRow2=0x7f080006;
        public static final int tableRow3=0x7f08000a;
        public static final int tableRow4=0x7f08000f;
        public static final int tableRow6=0x7f080012;
        public static final int tblUsrManualEmail=0x7f080022;
        public static final int txtEmail=0x7f080024;
        public static final int txtInterest=0x7f080008;
        public static final int txtMP=0x7f080005;
        public static final int txtPrincipal=0x7f080004;
        public static final int txtTI=0x7f08000d;
        public static final int txtTP=0x7f080009;
        public static final int txtTerms=0x7f08000c;
        public static final int txtVersion=0x7f08001b;
    }
    public static final class layout {
        public static final int activity_chart=0x7f030000;
        public static final int activity_main=0x7f030001;
        public static final int activity_opening=0x7f030002;
        public static final int activity_tab_main=0x7f030003;
        public static final int row=0x7f030004;
        public static final int sendemail=0x7f030005;
    }
    public static final class menu {
        public static final int chart=0x7f070000;
        public static final int main=0x7f070001;
        public static final int opening=0x7f070002;
        public static final int tab_main=0x7f070003;
    }
    public static final class string {
        public static final int action_settings=0x7f050002;
        public static final int app_name=0x7f050000;
        public static final int balance=0x7f050012;
        public static final int btnsubmit=0x7f050009;
        public static final int dt=0x7f05000e;
        public static final int expexcel=0x7f050013;
        public static final int hello_world=0x7f050001;
        public static final int interest=0x7f050007;
        public static final int interest2=0x7f050010;
        public static final int interesthint=0x7f050005;
        public static final int mp=0x7f05000a;
        public static final int mp2=0x7f05000f;
        public static final int principal=0x7f050003;
        public static final int principal2=0x7f050011;
        public static final int principalhint=0x7f050004;
        public static final int sendmail=0x7f050014;
        public static final int terms=0x7f050008;
        public static final int terms2=0x7f05000d;
        public static final int termshint=0x7f050006;
        public static final int title_activity_chart=0x7f050016;
        public static final int title_activity_opening=0x7f050017;
        public static final int title_activity_tab_main=0x7f050015;
        public static final int tp=0x7f05000b;
        public static final int tr=0x7f05000c;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f060000;
        public static final int AppTheme=0x7f060001;
    }
}
