package com.obmelio.recipeappsframe;

/* AUTO-GENERATED FILE.  DO NOT MODIFY. */

public final class R {
  private R() {}

  public static final class array {
    private array() {}

    public static int payment_terms = 0x7f030000;

    public static int product_ids = 0x7f030001;
  }

  public static final class color {
    private color() {}

    public static int black = 0x7f060036;

    public static int ic_launcher_background = 0x7f060084;

    public static int purple_200 = 0x7f06031d;

    public static int purple_500 = 0x7f06031e;

    public static int purple_700 = 0x7f06031f;

    public static int teal_200 = 0x7f06032c;

    public static int teal_700 = 0x7f06032d;

    public static int white = 0x7f060332;
  }

  public static final class dimen {
    private dimen() {}

    public static int activity_horizontal_margin = 0x7f070051;

    public static int activity_vertical_margin = 0x7f070052;
  }

  public static final class drawable {
    private drawable() {}

    public static int adobe_fonts = 0x7f0800e2;

    public static int allow_to_cool_completely_in_pan_ = 0x7f0800e3;

    public static int apple_cake = 0x7f0800e4;

    public static int banana_cake = 0x7f08011b;

    public static int baseline_smart_toy_24 = 0x7f08011c;

    public static int battenberg = 0x7f08011d;

    public static int birthday_cake = 0x7f08011e;

    public static int black_forest = 0x7f08011f;

    public static int blueberry_cake = 0x7f080120;

    public static int boston_cream_pie = 0x7f080121;

    public static int bounce_back_test_ = 0x7f080122;

    public static int bundt_cake = 0x7f08012b;

    public static int carrot_cake = 0x7f08012c;

    public static int cheesecake = 0x7f08012d;

    public static int chef_icon = 0x7f08012e;

    public static int chiffon_cake = 0x7f08012f;

    public static int chocolate_cake = 0x7f080130;

    public static int christmas_cake = 0x7f080131;

    public static int christmas_special = 0x7f080132;

    public static int coconut_cake = 0x7f080133;

    public static int coffee_cake = 0x7f080134;

    public static int common_almond = 0x7f080135;

    public static int common_avocado = 0x7f080136;

    public static int common_banana = 0x7f080137;

    public static int common_blueberry = 0x7f080138;

    public static int common_buttermilk = 0x7f080139;

    public static int common_caramel = 0x7f08013a;

    public static int common_carrot = 0x7f08013b;

    public static int common_chocolate = 0x7f08013c;

    public static int common_cinamon = 0x7f08013d;

    public static int common_coconut = 0x7f08013e;

    public static int common_coffee = 0x7f08013f;

    public static int common_cream = 0x7f080140;

    public static int common_fruits = 0x7f080141;

    public static int common_glaze = 0x7f080143;

    public static int common_green_apple = 0x7f080156;

    public static int common_hazelnut = 0x7f080157;

    public static int common_lemon = 0x7f080158;

    public static int common_moist = 0x7f080159;

    public static int common_orange = 0x7f08015a;

    public static int common_pineapple = 0x7f08015b;

    public static int common_pumpkin = 0x7f08015c;

    public static int common_rainbow = 0x7f08015d;

    public static int common_raspberry = 0x7f08015e;

    public static int common_strawberry = 0x7f08015f;

    public static int common_vanilla = 0x7f080160;

    public static int common_walnut = 0x7f080161;

    public static int common_whipped_cream = 0x7f080162;

    public static int cupcake = 0x7f080165;

    public static int detail_ing_selected = 0x7f08016b;

    public static int detail_ing_unselected = 0x7f08016c;

    public static int detail_start_cooking_go = 0x7f08016d;

    public static int don_t_open_the_oven_ = 0x7f08016e;

    public static int don_t_over_mix_don_t_under_mix_ = 0x7f08016f;

    public static int empty_recipe_placeholder = 0x7f080170;

    public static int explore_ingredients = 0x7f080171;

    public static int explore_low_calorie = 0x7f080172;

    public static int explore_time = 0x7f080173;

    public static int famous = 0x7f080174;

    public static int fathers_day_special = 0x7f080175;

    public static int frontpage = 0x7f080176;

    public static int gluten_free_cake = 0x7f080177;

    public static int grid_time_icon = 0x7f08017a;

    public static int halloween_cake = 0x7f08017b;

    public static int holiday_cake = 0x7f08017c;

    public static int ic_dashboard_black_24dp = 0x7f080186;

    public static int ic_home_black_24dp = 0x7f080187;

    public static int ic_launcher_background = 0x7f080189;

    public static int ic_launcher_foreground = 0x7f08018a;

    public static int ic_notifications_black_24dp = 0x7f080192;

    public static int ice_cream_cake = 0x7f080194;

    public static int inapp_tick = 0x7f080196;

    public static int landing = 0x7f080198;

    public static int lemon_cake = 0x7f080199;

    public static int measure_properly_ = 0x7f0801af;

    public static int no_recipes = 0x7f0801d6;

    public static int notification_icon_premium = 0x7f0801df;

    public static int occasion_special = 0x7f0801e5;

    public static int onboard_ai = 0x7f0801e8;

    public static int onboard_favourite = 0x7f0801e9;

    public static int onboard_myrecipes = 0x7f0801ea;

    public static int onboard_shopping = 0x7f0801eb;

    public static int onboard_shopping_list = 0x7f0801ec;

    public static int opera_cake = 0x7f0801ed;

    public static int parchment_paper_rounds_ = 0x7f0801ee;

    public static int pavlova = 0x7f0801ef;

    public static int placeholder = 0x7f0801f0;

    public static int pound_cake = 0x7f0801f1;

    public static int preference_placeholder = 0x7f0801f2;

    public static int premium_dialog_image = 0x7f0801f3;

    public static int premium_page = 0x7f0801f4;

    public static int premium_top_bar = 0x7f0801f5;

    public static int pumpkin_cake = 0x7f0801f6;

    public static int redvelvet_cake = 0x7f0801f7;

    public static int remove_ad_top_bar = 0x7f0801f8;

    public static int rida_cooking = 0x7f0801f9;

    public static int room_temperature_ = 0x7f0801fa;

    public static int sacher_torte = 0x7f0801fb;

    public static int sernik = 0x7f0801fc;

    public static int sodium = 0x7f0801fd;

    public static int some_helpful_cake_tools_ = 0x7f0801fe;

    public static int splash_background = 0x7f0801ff;

    public static int start_cooking_detail = 0x7f080200;

    public static int storing_transporting_cakes_ = 0x7f080201;

    public static int strawberry_cake = 0x7f080202;

    public static int tips_banner = 0x7f080204;

    public static int tiramisu = 0x7f080205;

    public static int transparent = 0x7f080208;

    public static int vanilla_cake = 0x7f080209;

    public static int victoria_sponge = 0x7f08020a;
  }

  public static final class font {
    private font() {}

    public static int helvetica = 0x7f090000;

    public static int roboto_regular = 0x7f090001;

    public static int roboto_thin = 0x7f090002;

    public static int spicyriceregular = 0x7f090003;
  }

  public static final class id {
    private id() {}

    public static int navigation_dashboar = 0x7f0a0182;

    public static int navigation_dashboard = 0x7f0a0183;

    public static int navigation_hom = 0x7f0a0185;

    public static int navigation_home = 0x7f0a0186;

    public static int navigation_notifications = 0x7f0a0187;
  }

  public static final class menu {
    private menu() {}

    public static int bottom_nav_menu = 0x7f0f0000;
  }

  public static final class mipmap {
    private mipmap() {}

    public static int ic_launcher = 0x7f100000;

    public static int ic_launcher_foreground = 0x7f100001;

    public static int ic_launcher_round = 0x7f100002;
  }

  public static final class raw {
    private raw() {}

    public static int discount = 0x7f120003;

    public static int em_love = 0x7f120004;
  }

  public static final class string {
    private string() {}

    public static int ai = 0x7f13001b;

    public static int almond = 0x7f13001c;

    public static int appID = 0x7f13001e;

    public static int appOpenAd = 0x7f13001f;

    public static int app_name = 0x7f130020;

    public static int assistant_header = 0x7f13002d;

    public static int back = 0x7f13002e;

    public static int banana = 0x7f13002f;

    public static int bannerAd = 0x7f130030;

    public static int billing_available = 0x7f130031;

    public static int billing_header = 0x7f130032;

    public static int billing_subtitle = 0x7f130033;

    public static int blueberry = 0x7f130034;

    public static int buttermilk = 0x7f13003b;

    public static int calories = 0x7f130043;

    public static int cancel = 0x7f130044;

    public static int caramel = 0x7f130045;

    public static int carrot = 0x7f130046;

    public static int cereal = 0x7f130047;

    public static int chocolate = 0x7f13004b;

    public static int cinnamon = 0x7f13004c;

    public static int coconut = 0x7f130050;

    public static int coffee = 0x7f130051;

    public static int com_google_firebase_crashlytics_mapping_file_id = 0x7f130052;

    public static int congratulations = 0x7f130065;

    public static int cooking_times = 0x7f130066;

    public static int creamy = 0x7f130068;

    public static int croissant = 0x7f130069;

    public static int egg = 0x7f13006e;

    public static int enjoy_premium_experience = 0x7f13006f;

    public static int error = 0x7f130070;

    public static int error_initializing_billing = 0x7f130073;

    public static int error_loading_recipe = 0x7f130074;

    public static int exit = 0x7f130075;

    public static int explore_menu = 0x7f130076;

    public static int favourite = 0x7f13007d;

    public static int favourites = 0x7f13007e;

    public static int find_the_recipe_under_ai_recipes = 0x7f130080;

    public static int fruit = 0x7f130081;

    public static int gcm_defaultSenderId = 0x7f130082;

    public static int get_started = 0x7f130083;

    public static int glaze = 0x7f130084;

    public static int google_api_key = 0x7f130085;

    public static int google_app_id = 0x7f130086;

    public static int google_crash_reporting_api_key = 0x7f130087;

    public static int google_storage_bucket = 0x7f130088;

    public static int hazelnut = 0x7f130089;

    public static int home = 0x7f13008b;

    public static int image_is_misleading = 0x7f13008d;

    public static int incorrect_ingredients = 0x7f13008f;

    public static int interstitial = 0x7f130091;

    public static int jam = 0x7f130093;

    public static int lemon = 0x7f130094;

    public static int list = 0x7f130095;

    public static int moist = 0x7f1300f5;

    public static int monthly_subscription = 0x7f1300f6;

    public static int muffin = 0x7f130135;

    public static int native_grid = 0x7f130137;

    public static int native_home = 0x7f130139;

    public static int network_error = 0x7f13013e;

    public static int no_favorites = 0x7f13013f;

    public static int no_grocery = 0x7f130140;

    public static int no_products_available = 0x7f130141;

    public static int offensive_or_inappropriate_content = 0x7f130146;

    public static int ok = 0x7f13014f;

    public static int onboard_ai_subtitle = 0x7f130150;

    public static int onboard_ai_title = 0x7f130151;

    public static int onboard_fav_subtitle = 0x7f130152;

    public static int onboard_fav_title = 0x7f130153;

    public static int onboard_my_recipes_subtitle = 0x7f130154;

    public static int onboard_my_recipes_title = 0x7f130155;

    public static int onboard_sl_subtitle = 0x7f130156;

    public static int onboard_sl_title = 0x7f130157;

    public static int orange = 0x7f130158;

    public static int other = 0x7f130159;

    public static int pancake = 0x7f13015a;

    public static int pineapple = 0x7f130160;

    public static int please_describe_the_issue = 0x7f130161;

    public static int preference_subTitle = 0x7f130162;

    public static int preference_title = 0x7f130163;

    public static int preference_top_bar_title = 0x7f130164;

    public static int premium_feature = 0x7f130165;

    public static int premium_subscription = 0x7f130166;

    public static int premium_title_pre_limiter = 0x7f130167;

    public static int product_title_delimiter = 0x7f130168;

    public static int project_id = 0x7f130169;

    public static int pumpkin = 0x7f13016a;

    public static int purchase_cancelled = 0x7f13016b;

    public static int rainbow = 0x7f13016c;

    public static int raspberry = 0x7f13016f;

    public static int recipe_already_saved = 0x7f130170;

    public static int recommended_recipes = 0x7f130171;

    public static int retry = 0x7f130172;

    public static int save = 0x7f13017a;

    public static int save_successful = 0x7f13017b;

    public static int service_unavailable_update_your_play_store = 0x7f130181;

    public static int shopping_list = 0x7f130182;

    public static int something_wrong = 0x7f130185;

    public static int splash_title = 0x7f130186;

    public static int steps_are_missing_or_unclear = 0x7f13018b;

    public static int strawberry = 0x7f13018c;

    public static int submit = 0x7f13018d;

    public static int thank_you = 0x7f130191;

    public static int the_recipe_has_been_saved_successfully = 0x7f130192;

    public static int title_activity_favourite = 0x7f130193;

    public static int title_activity_home_compose = 0x7f130194;

    public static int title_activity_onboarding = 0x7f130195;

    public static int title_activity_recipe_detail = 0x7f130196;

    public static int title_activity_recipe_grid = 0x7f130197;

    public static int title_activity_rida_ai = 0x7f130198;

    public static int title_activity_search = 0x7f130199;

    public static int title_activity_settings_compose = 0x7f13019a;

    public static int title_activity_splash = 0x7f13019b;

    public static int title_activity_splash_recipe = 0x7f13019c;

    public static int title_dashboard = 0x7f13019d;

    public static int title_home = 0x7f13019e;

    public static int title_notifications = 0x7f13019f;

    public static int unknown_product = 0x7f1301a2;

    public static int vanilla = 0x7f1301a3;

    public static int walnut = 0x7f1301a4;

    public static int weekly_subscription = 0x7f1301a6;

    public static int what_is_the_issue = 0x7f1301a7;

    public static int whipped = 0x7f1301a8;

    public static int yearly_subscription = 0x7f1301a9;

    public static int your_purchase_cancelled = 0x7f1301aa;
  }

  public static final class style {
    private style() {}

    public static int AdInspectorActivityTheme = 0x7f140000;

    public static int Splash = 0x7f1401a2;

    public static int Theme_RecipeAppsFrame = 0x7f140285;
  }

  public static final class xml {
    private xml() {}

    public static int backup_rules = 0x7f160000;

    public static int data_extraction_rules = 0x7f160002;
  }
}
