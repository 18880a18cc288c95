package ego.QRWidget;

public final class R {
    public static final class anim {
        public static final int upin=0x7f040000;
        public static final int upout=0x7f040001;
    }
    public static final class array {
        public static final int country_codes=0x7f060000;
    }
    public static final class attr {
    }
    public static final class color {
        public static final int contents_text=0x7f070000;
        public static final int encode_view=0x7f070001;
        public static final int possible_result_points=0x7f070002;
        public static final int result_minor_text=0x7f070003;
        public static final int result_points=0x7f070004;
        public static final int result_text=0x7f070005;
        public static final int result_view=0x7f070006;
        public static final int status_text=0x7f070007;
        public static final int transparent=0x7f070008;
        public static final int viewfinder_laser=0x7f070009;
        public static final int viewfinder_mask=0x7f07000a;
    }
    public static final class dimen {
        public static final int half_padding=0x7f080001;
        public static final int standard_padding=0x7f080000;
    }
    public static final class drawable {
        public static final int addcontact=0x7f020000;
        public static final int addcontactc=0x7f020001;
        public static final int addcontactsel=0x7f020002;
        public static final int addwidget=0x7f020003;
        public static final int anonimos=0x7f020004;
        public static final int clickhere=0x7f020005;
        public static final int download=0x7f020006;
        public static final int downloadc=0x7f020007;
        public static final int editor=0x7f020008;
        public static final int editorc=0x7f020009;
        public static final int editorsel=0x7f02000a;
        public static final int empty=0x7f02000b;
        public static final int fb=0x7f02000c;
        public static final int fcb=0x7f02000d;
        public static final int fcbc=0x7f02000e;
        public static final int gfbsel=0x7f02000f;
        public static final int icon=0x7f020010;
        public static final int iconcontact=0x7f020011;
        public static final int save=0x7f020012;
        public static final int savec=0x7f020013;
        public static final int savesel=0x7f020014;
        public static final int scanner=0x7f020015;
        public static final int scannerc=0x7f020016;
        public static final int scannersel=0x7f020017;
        public static final int screen=0x7f020018;
        public static final int widbg=0x7f020019;
    }
    public static final class id {
        public static final int Iden=0x7f090019;
        public static final int Identity=0x7f090011;
        public static final int TextView01=0x7f09001d;
        public static final int TextView02=0x7f09000a;
        public static final int TextView03=0x7f090017;
        public static final int TextView04=0x7f090014;
        public static final int _qrCode=0x7f090007;
        public static final int addcontact=0x7f09002e;
        public static final int button_one=0x7f09000d;
        public static final int button_two=0x7f09000f;
        public static final int categoriesLayout=0x7f090010;
        public static final int city=0x7f090025;
        public static final int decode=0x7f090000;
        public static final int decode_failed=0x7f090001;
        public static final int decode_succeeded=0x7f090002;
        public static final int download_edit=0x7f090009;
        public static final int fax=0x7f090021;
        public static final int image=0x7f09000b;
        public static final int lastName=0x7f090018;
        public static final int launch_product_query=0x7f090003;
        public static final int monlayout=0x7f09002d;
        public static final int organisation=0x7f09002c;
        public static final int qrCode=0x7f09000e;
        public static final int quit=0x7f090004;
        public static final int restart_preview=0x7f090005;
        public static final int return_scan_result=0x7f090006;
        public static final int role=0x7f09002b;
        public static final int spinner=0x7f090008;
        public static final int state=0x7f090027;
        public static final int street=0x7f090023;
        public static final int tableLayout1=0x7f090012;
        public static final int tableRow1=0x7f090013;
        public static final int tableRow2=0x7f090016;
        public static final int tableRow3=0x7f09001a;
        public static final int tableRow4=0x7f09001c;
        public static final int tableRow5=0x7f09001f;
        public static final int tableRow6=0x7f090022;
        public static final int tableRow7=0x7f090024;
        public static final int tableRow8=0x7f090026;
        public static final int tableRow9=0x7f090028;
        public static final int tel1=0x7f09001b;
        public static final int tel2=0x7f09001e;
        public static final int text=0x7f09000c;
        public static final int textView1=0x7f090020;
        public static final int title=0x7f09002a;
        public static final int tname=0x7f090015;
        public static final int zip=0x7f090029;
    }
    public static final class layout {
        public static final int dialog=0x7f030000;
        public static final int editor=0x7f030001;
        public static final int help=0x7f030002;
        public static final int list_item=0x7f030003;
        public static final int main=0x7f030004;
        public static final int menu_categories=0x7f030005;
        public static final int qrgen=0x7f030006;
        public static final int qrscan=0x7f030007;
        public static final int scanner=0x7f030008;
    }
    public static final class string {
        public static final int act_fonct=0x7f0a0002;
        public static final int add_widget_cotent1=0x7f0a0032;
        public static final int add_widget_cotent2=0x7f0a0033;
        public static final int add_widget_cotent3=0x7f0a0034;
        public static final int add_widget_cotent4=0x7f0a0036;
        public static final int add_widget_cotent5=0x7f0a0037;
        public static final int add_widget_cotent6=0x7f0a0038;
        public static final int add_widget_cotent7=0x7f0a0039;
        public static final int app_id=0x7f0a0006;
        public static final int app_name=0x7f0a0005;
        public static final int app_not_found=0x7f0a0012;
        public static final int area=0x7f0a003a;
        public static final int bd_apnf=0x7f0a000d;
        public static final int bd_d=0x7f0a003b;
        public static final int bd_da=0x7f0a003c;
        public static final int bd_download_app=0x7f0a0014;
        public static final int bd_download_scan=0x7f0a0015;
        public static final int bd_dpi=0x7f0a0010;
        public static final int bd_eac=0x7f0a000f;
        public static final int bd_fb_req=0x7f0a0007;
        public static final int bd_fb_share=0x7f0a0009;
        public static final int bd_fb_shared=0x7f0a000a;
        public static final int bd_fbs=0x7f0a000c;
        public static final int bd_ibcs=0x7f0a000e;
        public static final int bd_pw=0x7f0a0011;
        public static final int bd_vic=0x7f0a000b;
        public static final int cancel=0x7f0a0018;
        public static final int category_id=0x7f0a0004;
        public static final int download=0x7f0a001b;
        public static final int get_started=0x7f0a0031;
        public static final int msg_undefined=0x7f0a0008;
        public static final int no=0x7f0a001a;
        public static final int pattern=0x7f0a0003;
        public static final int qr_button_save=0x7f0a002d;
        public static final int qr_choose_editor=0x7f0a0001;
        public static final int qr_city=0x7f0a0026;
        public static final int qr_email=0x7f0a0023;
        public static final int qr_gr_adress=0x7f0a0024;
        public static final int qr_gr_email=0x7f0a0022;
        public static final int qr_gr_identity=0x7f0a001c;
        public static final int qr_gr_organisation=0x7f0a0029;
        public static final int qr_gr_phones=0x7f0a001f;
        public static final int qr_last_name=0x7f0a001e;
        public static final int qr_msg_invalid_qrcode=0x7f0a002e;
        public static final int qr_name=0x7f0a001d;
        public static final int qr_organisation=0x7f0a002c;
        public static final int qr_pi=0x7f0a002f;
        public static final int qr_role=0x7f0a002b;
        public static final int qr_state=0x7f0a0027;
        public static final int qr_street=0x7f0a0025;
        public static final int qr_tel1=0x7f0a0020;
        public static final int qr_tel2=0x7f0a0021;
        public static final int qr_title=0x7f0a002a;
        public static final int qr_zip=0x7f0a0028;
        public static final int qrcode_changed=0x7f0a0013;
        public static final int share=0x7f0a0017;
        public static final int spinner_title=0x7f0a0000;
        public static final int untitled=0x7f0a0016;
        public static final int user_guide=0x7f0a0030;
        public static final int using_qrwidget=0x7f0a0035;
        public static final int yes=0x7f0a0019;
    }
    public static final class style {
        public static final int Theme_Holo=0x7f0b0001;
        public static final int ego_QRWidget_ImagesBox=0x7f0b0000;
    }
    public static final class xml {
        public static final int button_widget_provider=0x7f050000;
    }
}
