/*
 * Turns an inflated view and a layout resource id into the binding class for that layout. A layout
 * resource id is first mapped to a local number from 1 to 57; layouts absent from that table give
 * null. For a known layout, the view's tag must be exactly "layout/<layout name>_0", or the call
 * throws. The class also maps tags back to layout ids, property ids to names, and lists the
 * library's base adapters mapper as its one dependency. The tables here, the switch cases and the
 * BR class all have to be changed together when a layout or property is added.
 */
package com.github.kr328.clash.design;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.github.kr328.clash.design.databinding.*;
import com.twinsoft.nodenow.external.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Mapper of the design module: maps each layout id to its binding after checking the root tag.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * Local numbers 1 to 57, one per layout in alphabetical order of layout name; they key only
     * the switch in getDataBinder and must stay above 0, because 0 is what the lookup returns for
     * an unknown layout.
     */
    private static final int LAYOUT_ACTIVITYAPPINFOPOLICIES = 1;
    private static final int LAYOUT_ACTIVITYBASELIST = 2;
    private static final int LAYOUT_ACTIVITYCHANGEPASSWORD = 3;
    private static final int LAYOUT_ACTIVITYCONFIGORDER = 4;
    private static final int LAYOUT_ACTIVITYFORGOTPASSWORD = 5;
    private static final int LAYOUT_ACTIVITYH5WEBVIEW = 6;
    private static final int LAYOUT_ACTIVITYINVITATION = 7;
    private static final int LAYOUT_ACTIVITYINVITEITEM = 8;
    private static final int LAYOUT_ACTIVITYITEMMESSAGELEFT = 9;
    private static final int LAYOUT_ACTIVITYITEMMESSAGERIGHT = 10;
    private static final int LAYOUT_ACTIVITYITEMSUBSCRIPTION = 11;
    private static final int LAYOUT_ACTIVITYLOGIN = 12;
    private static final int LAYOUT_ACTIVITYNOTIFICATIONCENTER = 13;
    private static final int LAYOUT_ACTIVITYPAYMENTITEM = 14;
    private static final int LAYOUT_ACTIVITYPLANITEM = 15;
    private static final int LAYOUT_ACTIVITYPROFILE = 16;
    private static final int LAYOUT_ACTIVITYREGISTER = 17;
    private static final int LAYOUT_ACTIVITYSPLASH = 18;
    private static final int LAYOUT_ACTIVITYSUBMITORDER = 19;
    /**
     * Layout of one app row, whose binding AccessControlDesign inflates for each row of its list.
     */
    private static final int LAYOUT_ADAPTERAPP = 20;
    private static final int LAYOUT_ADAPTEREDITABLETEXTLIST = 21;
    private static final int LAYOUT_ADAPTEREDITABLETEXTMAP = 22;
    private static final int LAYOUT_ADAPTERLOGMESSAGE = 23;
    private static final int LAYOUT_ADAPTERPROFILE = 24;
    private static final int LAYOUT_ADAPTERPROFILEPROVIDER = 25;
    private static final int LAYOUT_ADAPTERPROVIDER = 26;
    private static final int LAYOUT_ADAPTERSIDELOADPROVIDER = 27;
    private static final int LAYOUT_COMMONRECYCLERLIST = 28;
    private static final int LAYOUT_COMPONENTACTIONLABEL = 29;
    private static final int LAYOUT_COMPONENTACTIONTEXTFIELD = 30;
    private static final int LAYOUT_COMPONENTLARGEACTIONLABEL = 31;
    private static final int LAYOUT_CUSTOMDIALOG = 32;
    private static final int LAYOUT_DESIGNABOUT = 33;
    /**
     * Layout of the access-control screen, whose binding AccessControlDesign inflates as its root.
     */
    private static final int LAYOUT_DESIGNACCESSCONTROL = 34;
    private static final int LAYOUT_DESIGNDRIVDERLINE = 35;
    private static final int LAYOUT_DESIGNLOGS = 36;
    private static final int LAYOUT_DESIGNMAIN = 37;
    private static final int LAYOUT_DESIGNNEWPROFILE = 38;
    private static final int LAYOUT_DESIGNPROFILES = 39;
    private static final int LAYOUT_DESIGNPROVIDERS = 40;
    private static final int LAYOUT_DESIGNPROXY = 41;
    private static final int LAYOUT_DESIGNSETTINGS = 42;
    private static final int LAYOUT_DESIGNSETTINGSCOMMON = 43;
    private static final int LAYOUT_DESIGNSETTINGSMETAFEATURE = 44;
    private static final int LAYOUT_DESIGNSETTINGSOVERIDE = 45;
    private static final int LAYOUT_DESIGNSUPPORT = 46;
    private static final int LAYOUT_DIALOGEDITABLEMAPTEXTFIELD = 47;
    private static final int LAYOUT_DIALOGFETCHSTATUS = 48;
    private static final int LAYOUT_DIALOGTEXTFIELD = 49;
    private static final int LAYOUT_IMAGESLIDERITEM = 50;
    private static final int LAYOUT_ITEMPLANCARD = 51;
    private static final int LAYOUT_ITEMPLANCYCLE = 52;
    private static final int LAYOUT_PREFERENCECATEGORY = 53;
    private static final int LAYOUT_PREFERENCECLICKABLE = 54;
    private static final int LAYOUT_PREFERENCESWITCH = 55;
    private static final int LAYOUT_PREFERENCETIPS = 56;
    /**
     * The highest local number; the table capacity and the HashMap capacity below both equal this
     * count of 57.
     */
    private static final int LAYOUT_PROXYVIEWITEM = 57;

    /**
     * Sized for the 57 entries put in the static block below.
     */
    private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(57);

    static {
        // Each put pairs a layout resource id with its local number; a layout left out of this
        // block makes getDataBinder return null for it.
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_app_info_policies, LAYOUT_ACTIVITYAPPINFOPOLICIES);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_base_list, LAYOUT_ACTIVITYBASELIST);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_change_password, LAYOUT_ACTIVITYCHANGEPASSWORD);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_configorder, LAYOUT_ACTIVITYCONFIGORDER);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_forgot_password, LAYOUT_ACTIVITYFORGOTPASSWORD);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_h5webview, LAYOUT_ACTIVITYH5WEBVIEW);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_invitation, LAYOUT_ACTIVITYINVITATION);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_invite_item, LAYOUT_ACTIVITYINVITEITEM);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_item_message_left, LAYOUT_ACTIVITYITEMMESSAGELEFT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_item_message_right, LAYOUT_ACTIVITYITEMMESSAGERIGHT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_item_subscription, LAYOUT_ACTIVITYITEMSUBSCRIPTION);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_login, LAYOUT_ACTIVITYLOGIN);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_notification_center, LAYOUT_ACTIVITYNOTIFICATIONCENTER);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_payment_item, LAYOUT_ACTIVITYPAYMENTITEM);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_plan_item, LAYOUT_ACTIVITYPLANITEM);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_profile, LAYOUT_ACTIVITYPROFILE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_register, LAYOUT_ACTIVITYREGISTER);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_splash, LAYOUT_ACTIVITYSPLASH);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_submitorder, LAYOUT_ACTIVITYSUBMITORDER);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.adapter_app, LAYOUT_ADAPTERAPP);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.adapter_editable_text_list, LAYOUT_ADAPTEREDITABLETEXTLIST);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.adapter_editable_text_map, LAYOUT_ADAPTEREDITABLETEXTMAP);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.adapter_log_message, LAYOUT_ADAPTERLOGMESSAGE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.adapter_profile, LAYOUT_ADAPTERPROFILE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.adapter_profile_provider, LAYOUT_ADAPTERPROFILEPROVIDER);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.adapter_provider, LAYOUT_ADAPTERPROVIDER);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.adapter_sideload_provider, LAYOUT_ADAPTERSIDELOADPROVIDER);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.common_recycler_list, LAYOUT_COMMONRECYCLERLIST);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.component_action_label, LAYOUT_COMPONENTACTIONLABEL);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.component_action_text_field, LAYOUT_COMPONENTACTIONTEXTFIELD);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.component_large_action_label, LAYOUT_COMPONENTLARGEACTIONLABEL);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.custom_dialog, LAYOUT_CUSTOMDIALOG);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.design_about, LAYOUT_DESIGNABOUT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.design_access_control, LAYOUT_DESIGNACCESSCONTROL);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.design_drivderline, LAYOUT_DESIGNDRIVDERLINE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.design_logs, LAYOUT_DESIGNLOGS);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.design_main, LAYOUT_DESIGNMAIN);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.design_new_profile, LAYOUT_DESIGNNEWPROFILE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.design_profiles, LAYOUT_DESIGNPROFILES);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.design_providers, LAYOUT_DESIGNPROVIDERS);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.design_proxy, LAYOUT_DESIGNPROXY);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.design_settings, LAYOUT_DESIGNSETTINGS);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.design_settings_common, LAYOUT_DESIGNSETTINGSCOMMON);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.design_settings_meta_feature, LAYOUT_DESIGNSETTINGSMETAFEATURE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.design_settings_overide, LAYOUT_DESIGNSETTINGSOVERIDE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.design_support, LAYOUT_DESIGNSUPPORT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_editable_map_text_field, LAYOUT_DIALOGEDITABLEMAPTEXTFIELD);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_fetch_status, LAYOUT_DIALOGFETCHSTATUS);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_text_field, LAYOUT_DIALOGTEXTFIELD);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.image_slider_item, LAYOUT_IMAGESLIDERITEM);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_plan_card, LAYOUT_ITEMPLANCARD);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_plan_cycle, LAYOUT_ITEMPLANCYCLE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.preference_category, LAYOUT_PREFERENCECATEGORY);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.preference_clickable, LAYOUT_PREFERENCECLICKABLE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.preference_switch, LAYOUT_PREFERENCESWITCH);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.preference_tips, LAYOUT_PREFERENCETIPS);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.proxy_view_item, LAYOUT_PROXYVIEWITEM);
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // SparseIntArray.get returns 0 for a key that was never put, so a layout id not listed
        // above skips the whole block and the method returns null.
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        if (localizedLayoutId > 0) {
            // The tag is how the view proves it came from the layout whose id was passed; a view
            // with no tag cannot be checked at all.
            final Object tag = view.getTag();
            if (tag == null) {
                // A missing tag is an error rather than a null result, because the layout id was
                // one this mapper owns.
                throw new RuntimeException("view must have a tag");
            }
            // The switch has no default: the lookup only holds values 1 to 57, and each of those
            // has a case below.
            switch (localizedLayoutId) {
            // Each case compares the tag with "layout/<name>_0" for its own layout and builds that
            // layout's binding on a match; any other tag throws an IllegalArgumentException that
            // quotes the tag received.
            case LAYOUT_ACTIVITYAPPINFOPOLICIES:
                // The string literal goes on the left of equals, so a tag that is not a String
                // still compares without a cast.
                if ("layout/activity_app_info_policies_0".equals(tag)) return new ActivityAppInfoPoliciesBindingImpl(component, view);
                throw new IllegalArgumentException("The tag for activity_app_info_policies is invalid. Received: " + tag);
            case LAYOUT_ACTIVITYBASELIST:
                if ("layout/activity_base_list_0".equals(tag)) return new ActivityBaseListBindingImpl(component, view);
                throw new IllegalArgumentException("The tag for activity_base_list is invalid. Received: " + tag);
            case LAYOUT_ACTIVITYCHANGEPASSWORD:
                if ("layout/activity_change_password_0".equals(tag)) return new ActivityChangePasswordBindingImpl(component, view);
                throw new IllegalArgumentException("The tag for activity_change_password is invalid. Received: " + tag);
            case LAYOUT_ACTIVITYCONFIGORDER:
                if ("layout/activity_configorder_0".equals(tag)) return new ActivityConfigorderBindingImpl(component, view);
                throw new IllegalArgumentException("The tag for activity_configorder is invalid. Received: " + tag);
            case LAYOUT_ACTIVITYFORGOTPASSWORD:
                if ("layout/activity_forgot_password_0".equals(tag)) return new ActivityForgotPasswordBindingImpl(component, view);
                throw new IllegalArgumentException("The tag for activity_forgot_password is invalid. Received: " + tag);
            case LAYOUT_ACTIVITYH5WEBVIEW:
                if ("layout/activity_h5webview_0".equals(tag)) return new ActivityH5webviewBindingImpl(component, view);
                throw new IllegalArgumentException("The tag for activity_h5webview is invalid. Received: " + tag);
            case LAYOUT_ACTIVITYINVITATION:
                if ("layout/activity_invitation_0".equals(tag)) return new ActivityInvitationBindingImpl(component, view);
                throw new IllegalArgumentException("The tag for activity_invitation is invalid. Received: " + tag);
            case LAYOUT_ACTIVITYINVITEITEM:
                if ("layout/activity_invite_item_0".equals(tag)) return new ActivityInviteItemBindingImpl(component, view);
                throw new IllegalArgumentException("The tag for activity_invite_item is invalid. Received: " + tag);
            case LAYOUT_ACTIVITYITEMMESSAGELEFT:
                if ("layout/activity_item_message_left_0".equals(tag)) return new ActivityItemMessageLeftBindingImpl(component, view);
                throw new IllegalArgumentException("The tag for activity_item_message_left is invalid. Received: " + tag);
            case LAYOUT_ACTIVITYITEMMESSAGERIGHT:
                if ("layout/activity_item_message_right_0".equals(tag)) return new ActivityItemMessageRightBindingImpl(component, view);
                throw new IllegalArgumentException("The tag for activity_item_message_right is invalid. Received: " + tag);
            case LAYOUT_ACTIVITYITEMSUBSCRIPTION:
                if ("layout/activity_item_subscription_0".equals(tag)) return new ActivityItemSubscriptionBindingImpl(component, view);
                throw new IllegalArgumentException("The tag for activity_item_subscription is invalid. Received: " + tag);
            case LAYOUT_ACTIVITYLOGIN:
                if ("layout/activity_login_0".equals(tag)) return new ActivityLoginBindingImpl(component, view);
                throw new IllegalArgumentException("The tag for activity_login is invalid. Received: " + tag);
            case LAYOUT_ACTIVITYNOTIFICATIONCENTER:
                if ("layout/activity_notification_center_0".equals(tag)) return new ActivityNotificationCenterBindingImpl(component, view);
                throw new IllegalArgumentException("The tag for activity_notification_center is invalid. Received: " + tag);
            case LAYOUT_ACTIVITYPAYMENTITEM:
                if ("layout/activity_payment_item_0".equals(tag)) return new ActivityPaymentItemBindingImpl(component, view);
                throw new IllegalArgumentException("The tag for activity_payment_item is invalid. Received: " + tag);
            case LAYOUT_ACTIVITYPLANITEM:
                if ("layout/activity_plan_item_0".equals(tag)) return new ActivityPlanItemBindingImpl(component, view);
                throw new IllegalArgumentException("The tag for activity_plan_item is invalid. Received: " + tag);
            case LAYOUT_ACTIVITYPROFILE:
                if ("layout/activity_profile_0".equals(tag)) return new ActivityProfileBindingImpl(component, view);
                throw new IllegalArgumentException("The tag for activity_profile is invalid. Received: " + tag);
            case LAYOUT_ACTIVITYREGISTER:
                if ("layout/activity_register_0".equals(tag)) return new ActivityRegisterBindingImpl(component, view);
                throw new IllegalArgumentException("The tag for activity_register is invalid. Received: " + tag);
            case LAYOUT_ACTIVITYSPLASH:
                if ("layout/activity_splash_0".equals(tag)) return new ActivitySplashBindingImpl(component, view);
                throw new IllegalArgumentException("The tag for activity_splash is invalid. Received: " + tag);
            case LAYOUT_ACTIVITYSUBMITORDER:
                if ("layout/activity_submitorder_0".equals(tag)) return new ActivitySubmitorderBindingImpl(component, view);
                throw new IllegalArgumentException("The tag for activity_submitorder is invalid. Received: " + tag);
            // Reached when AdapterAppBinding.inflate in AccessControlDesign inflates a row; the
            // inflated root carries the tag "layout/adapter_app_0", which this case checks before
            // building the binding.
            case LAYOUT_ADAPTERAPP:
                if ("layout/adapter_app_0".equals(tag)) return new AdapterAppBindingImpl(component, view);
                throw new IllegalArgumentException("The tag for adapter_app is invalid. Received: " + tag);
            case LAYOUT_ADAPTEREDITABLETEXTLIST:
                if ("layout/adapter_editable_text_list_0".equals(tag)) return new AdapterEditableTextListBindingImpl(component, view);
                throw new IllegalArgumentException("The tag for adapter_editable_text_list is invalid. Received: " + tag);
            case LAYOUT_ADAPTEREDITABLETEXTMAP:
                if ("layout/adapter_editable_text_map_0".equals(tag)) return new AdapterEditableTextMapBindingImpl(component, view);
                throw new IllegalArgumentException("The tag for adapter_editable_text_map is invalid. Received: " + tag);
            case LAYOUT_ADAPTERLOGMESSAGE:
                if ("layout/adapter_log_message_0".equals(tag)) return new AdapterLogMessageBindingImpl(component, view);
                throw new IllegalArgumentException("The tag for adapter_log_message is invalid. Received: " + tag);
            case LAYOUT_ADAPTERPROFILE:
                if ("layout/adapter_profile_0".equals(tag)) return new AdapterProfileBindingImpl(component, view);
                throw new IllegalArgumentException("The tag for adapter_profile is invalid. Received: " + tag);
            case LAYOUT_ADAPTERPROFILEPROVIDER:
                if ("layout/adapter_profile_provider_0".equals(tag)) return new AdapterProfileProviderBindingImpl(component, view);
                throw new IllegalArgumentException("The tag for adapter_profile_provider is invalid. Received: " + tag);
            case LAYOUT_ADAPTERPROVIDER:
                if ("layout/adapter_provider_0".equals(tag)) return new AdapterProviderBindingImpl(component, view);
                throw new IllegalArgumentException("The tag for adapter_provider is invalid. Received: " + tag);
            case LAYOUT_ADAPTERSIDELOADPROVIDER:
                if ("layout/adapter_sideload_provider_0".equals(tag)) return new AdapterSideloadProviderBindingImpl(component, view);
                throw new IllegalArgumentException("The tag for adapter_sideload_provider is invalid. Received: " + tag);
            case LAYOUT_COMMONRECYCLERLIST:
                if ("layout/common_recycler_list_0".equals(tag)) return new CommonRecyclerListBindingImpl(component, view);
                throw new IllegalArgumentException("The tag for common_recycler_list is invalid. Received: " + tag);
            case LAYOUT_COMPONENTACTIONLABEL:
                if ("layout/component_action_label_0".equals(tag)) return new ComponentActionLabelBindingImpl(component, view);
                throw new IllegalArgumentException("The tag for component_action_label is invalid. Received: " + tag);
            case LAYOUT_COMPONENTACTIONTEXTFIELD:
                if ("layout/component_action_text_field_0".equals(tag)) return new ComponentActionTextFieldBindingImpl(component, view);
                throw new IllegalArgumentException("The tag for component_action_text_field is invalid. Received: " + tag);
            case LAYOUT_COMPONENTLARGEACTIONLABEL:
                if ("layout/component_large_action_label_0".equals(tag)) return new ComponentLargeActionLabelBindingImpl(component, view);
                throw new IllegalArgumentException("The tag for component_large_action_label is invalid. Received: " + tag);
            case LAYOUT_CUSTOMDIALOG:
                if ("layout/custom_dialog_0".equals(tag)) return new CustomDialogBindingImpl(component, view);
                throw new IllegalArgumentException("The tag for custom_dialog is invalid. Received: " + tag);
            case LAYOUT_DESIGNABOUT:
                if ("layout/design_about_0".equals(tag)) return new DesignAboutBindingImpl(component, view);
                throw new IllegalArgumentException("The tag for design_about is invalid. Received: " + tag);
            // Reached when DesignAccessControlBinding.inflate builds the access-control screen; a
            // root tagged for any other layout throws here instead of binding the wrong views.
            case LAYOUT_DESIGNACCESSCONTROL:
                if ("layout/design_access_control_0".equals(tag)) return new DesignAccessControlBindingImpl(component, view);
                throw new IllegalArgumentException("The tag for design_access_control is invalid. Received: " + tag);
            // The layout name is used exactly as spelled in the resources; tag, case and binding
            // class all repeat that spelling, so renaming the layout means changing all of them
            // together.
            case LAYOUT_DESIGNDRIVDERLINE:
                if ("layout/design_drivderline_0".equals(tag)) return new DesignDrivderlineBindingImpl(component, view);
                throw new IllegalArgumentException("The tag for design_drivderline is invalid. Received: " + tag);
            case LAYOUT_DESIGNLOGS:
                if ("layout/design_logs_0".equals(tag)) return new DesignLogsBindingImpl(component, view);
                throw new IllegalArgumentException("The tag for design_logs is invalid. Received: " + tag);
            // Same check for the main screen's layout; a mismatched tag fails here with the tag in
            // the message, which shows which layout the view came from.
            case LAYOUT_DESIGNMAIN:
                if ("layout/design_main_0".equals(tag)) return new DesignMainBindingImpl(component, view);
                throw new IllegalArgumentException("The tag for design_main is invalid. Received: " + tag);
            case LAYOUT_DESIGNNEWPROFILE:
                if ("layout/design_new_profile_0".equals(tag)) return new DesignNewProfileBindingImpl(component, view);
                throw new IllegalArgumentException("The tag for design_new_profile is invalid. Received: " + tag);
            case LAYOUT_DESIGNPROFILES:
                if ("layout/design_profiles_0".equals(tag)) return new DesignProfilesBindingImpl(component, view);
                throw new IllegalArgumentException("The tag for design_profiles is invalid. Received: " + tag);
            case LAYOUT_DESIGNPROVIDERS:
                if ("layout/design_providers_0".equals(tag)) return new DesignProvidersBindingImpl(component, view);
                throw new IllegalArgumentException("The tag for design_providers is invalid. Received: " + tag);
            case LAYOUT_DESIGNPROXY:
                if ("layout/design_proxy_0".equals(tag)) return new DesignProxyBindingImpl(component, view);
                throw new IllegalArgumentException("The tag for design_proxy is invalid. Received: " + tag);
            case LAYOUT_DESIGNSETTINGS:
                if ("layout/design_settings_0".equals(tag)) return new DesignSettingsBindingImpl(component, view);
                throw new IllegalArgumentException("The tag for design_settings is invalid. Received: " + tag);
            case LAYOUT_DESIGNSETTINGSCOMMON:
                if ("layout/design_settings_common_0".equals(tag)) return new DesignSettingsCommonBindingImpl(component, view);
                throw new IllegalArgumentException("The tag for design_settings_common is invalid. Received: " + tag);
            case LAYOUT_DESIGNSETTINGSMETAFEATURE:
                if ("layout/design_settings_meta_feature_0".equals(tag)) return new DesignSettingsMetaFeatureBindingImpl(component, view);
                throw new IllegalArgumentException("The tag for design_settings_meta_feature is invalid. Received: " + tag);
            // Like the case above, the spelling of this layout name must match its resource
            // exactly for the tag comparison to succeed.
            case LAYOUT_DESIGNSETTINGSOVERIDE:
                if ("layout/design_settings_overide_0".equals(tag)) return new DesignSettingsOverideBindingImpl(component, view);
                throw new IllegalArgumentException("The tag for design_settings_overide is invalid. Received: " + tag);
            case LAYOUT_DESIGNSUPPORT:
                if ("layout/design_support_0".equals(tag)) return new DesignSupportBindingImpl(component, view);
                throw new IllegalArgumentException("The tag for design_support is invalid. Received: " + tag);
            case LAYOUT_DIALOGEDITABLEMAPTEXTFIELD:
                if ("layout/dialog_editable_map_text_field_0".equals(tag)) return new DialogEditableMapTextFieldBindingImpl(component, view);
                throw new IllegalArgumentException("The tag for dialog_editable_map_text_field is invalid. Received: " + tag);
            case LAYOUT_DIALOGFETCHSTATUS:
                if ("layout/dialog_fetch_status_0".equals(tag)) return new DialogFetchStatusBindingImpl(component, view);
                throw new IllegalArgumentException("The tag for dialog_fetch_status is invalid. Received: " + tag);
            case LAYOUT_DIALOGTEXTFIELD:
                if ("layout/dialog_text_field_0".equals(tag)) return new DialogTextFieldBindingImpl(component, view);
                throw new IllegalArgumentException("The tag for dialog_text_field is invalid. Received: " + tag);
            case LAYOUT_IMAGESLIDERITEM:
                if ("layout/image_slider_item_0".equals(tag)) return new ImageSliderItemBindingImpl(component, view);
                throw new IllegalArgumentException("The tag for image_slider_item is invalid. Received: " + tag);
            case LAYOUT_ITEMPLANCARD:
                if ("layout/item_plan_card_0".equals(tag)) return new ItemPlanCardBindingImpl(component, view);
                throw new IllegalArgumentException("The tag for item_plan_card is invalid. Received: " + tag);
            case LAYOUT_ITEMPLANCYCLE:
                if ("layout/item_plan_cycle_0".equals(tag)) return new ItemPlanCycleBindingImpl(component, view);
                throw new IllegalArgumentException("The tag for item_plan_cycle is invalid. Received: " + tag);
            case LAYOUT_PREFERENCECATEGORY:
                if ("layout/preference_category_0".equals(tag)) return new PreferenceCategoryBindingImpl(component, view);
                throw new IllegalArgumentException("The tag for preference_category is invalid. Received: " + tag);
            case LAYOUT_PREFERENCECLICKABLE:
                if ("layout/preference_clickable_0".equals(tag)) return new PreferenceClickableBindingImpl(component, view);
                throw new IllegalArgumentException("The tag for preference_clickable is invalid. Received: " + tag);
            case LAYOUT_PREFERENCESWITCH:
                if ("layout/preference_switch_0".equals(tag)) return new PreferenceSwitchBindingImpl(component, view);
                throw new IllegalArgumentException("The tag for preference_switch is invalid. Received: " + tag);
            case LAYOUT_PREFERENCETIPS:
                if ("layout/preference_tips_0".equals(tag)) return new PreferenceTipsBindingImpl(component, view);
                throw new IllegalArgumentException("The tag for preference_tips is invalid. Received: " + tag);
            // Last case; its local number 57 is the highest value the lookup can hold.
            case LAYOUT_PROXYVIEWITEM:
                if ("layout/proxy_view_item_0".equals(tag)) return new ProxyViewItemBindingImpl(component, view);
                throw new IllegalArgumentException("The tag for proxy_view_item is invalid. Received: " + tag);
            }
        }
        // Reached only for layout ids missing from the lookup, since every known id either returns
        // a binding or throws above.
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // A null or empty array gives null instead of an exception.
        if (views == null || views.length == 0) {
            return null;
        }
        // Only the first view is checked and bound; any other views in the array are ignored.
        return getDataBinder(component, views[0], layoutId);
    }

    @Override
    public int getLayoutId(String tag) {
        // A null tag maps to 0, the value the caller gets for any tag this mapper does not know.
        if (tag == null) {
            return 0;
        }
        // The reverse of the tag check in getDataBinder: "layout/design_main_0" gives
        // R.layout.design_main, and an unknown tag gives null here and 0 below.
        Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
        return tmpVal == null ? 0 : tmpVal;
    }

    @Override
    public String convertBrIdToString(int localId) {
        // SparseArray.get returns null for an id with no entry, such as 1, which BR leaves unused.
        return InnerBrLookup.sKeys.get(localId);
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        // The list holds the one mapper this module depends on, the base adapters mapper shipped
        // with the data binding library.
        ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }

    private static class InnerBrLookup {
        /**
         * Sized for its 30 entries; each pair must match a constant of the same name and value in
         * BR.
         */
        static final SparseArray<String> sKeys = new SparseArray<String>(30);

        static {
            // 0 maps to "_all", the same pair as BR._all.
            sKeys.put(0, "_all");
            sKeys.put(2, "accountEmail");
            sKeys.put(3, "accountPlanname");
            sKeys.put(6, "accountStatusBadge");
            sKeys.put(7, "accountStatusBadgeVisible");
            sKeys.put(8, "app");
            sKeys.put(10, "clashRunning");
            sKeys.put(11, "clicked");
            sKeys.put(14, "configorderBaseAmount");
            sKeys.put(15, "configorderFinalAmount");
            sKeys.put(18, "configorderPlanname");
            sKeys.put(20, "configorderPlantransfer");
            sKeys.put(21, "configorderPlantype");
            sKeys.put(23, "configorderTimer");
            sKeys.put(24, "configorderTradeno");
            sKeys.put(28, "currentTime");
            sKeys.put(33, "insets");
            sKeys.put(34, "inviteZhucenum");
            sKeys.put(36, "menu");
            sKeys.put(37, "message");
            sKeys.put(42, "profile");
            sKeys.put(43, "provider");
            sKeys.put(44, "selected");
            // The name here must match the BR constant exactly, so it keeps the same spelling.
            sKeys.put(47, "selectnodeName");
            sKeys.put(48, "self");
            sKeys.put(49, "state");
            sKeys.put(51, "surface");
            sKeys.put(53, "update");
            sKeys.put(54, "updating");
            // 55 is the highest property id; ids above it, and the gaps below it, have no name.
            sKeys.put(55, "versionName");
        }
    }

    private static class InnerLayoutIdLookup {
        /**
         * Sized for its 57 entries, one per layout, matching the count of local numbers above.
         */
        static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(57);

        static {
            // Each entry is the inverse of a tag check in getDataBinder: the tag string maps back
            // to the layout resource id whose case expects that tag.
            sKeys.put("layout/activity_app_info_policies_0", R.layout.activity_app_info_policies);
            sKeys.put("layout/activity_base_list_0", R.layout.activity_base_list);
            sKeys.put("layout/activity_change_password_0", R.layout.activity_change_password);
            sKeys.put("layout/activity_configorder_0", R.layout.activity_configorder);
            sKeys.put("layout/activity_forgot_password_0", R.layout.activity_forgot_password);
            sKeys.put("layout/activity_h5webview_0", R.layout.activity_h5webview);
            sKeys.put("layout/activity_invitation_0", R.layout.activity_invitation);
            sKeys.put("layout/activity_invite_item_0", R.layout.activity_invite_item);
            sKeys.put("layout/activity_item_message_left_0", R.layout.activity_item_message_left);
            sKeys.put("layout/activity_item_message_right_0", R.layout.activity_item_message_right);
            sKeys.put("layout/activity_item_subscription_0", R.layout.activity_item_subscription);
            sKeys.put("layout/activity_login_0", R.layout.activity_login);
            sKeys.put("layout/activity_notification_center_0", R.layout.activity_notification_center);
            sKeys.put("layout/activity_payment_item_0", R.layout.activity_payment_item);
            sKeys.put("layout/activity_plan_item_0", R.layout.activity_plan_item);
            sKeys.put("layout/activity_profile_0", R.layout.activity_profile);
            sKeys.put("layout/activity_register_0", R.layout.activity_register);
            sKeys.put("layout/activity_splash_0", R.layout.activity_splash);
            sKeys.put("layout/activity_submitorder_0", R.layout.activity_submitorder);
            sKeys.put("layout/adapter_app_0", R.layout.adapter_app);
            sKeys.put("layout/adapter_editable_text_list_0", R.layout.adapter_editable_text_list);
            sKeys.put("layout/adapter_editable_text_map_0", R.layout.adapter_editable_text_map);
            sKeys.put("layout/adapter_log_message_0", R.layout.adapter_log_message);
            sKeys.put("layout/adapter_profile_0", R.layout.adapter_profile);
            sKeys.put("layout/adapter_profile_provider_0", R.layout.adapter_profile_provider);
            sKeys.put("layout/adapter_provider_0", R.layout.adapter_provider);
            sKeys.put("layout/adapter_sideload_provider_0", R.layout.adapter_sideload_provider);
            sKeys.put("layout/common_recycler_list_0", R.layout.common_recycler_list);
            sKeys.put("layout/component_action_label_0", R.layout.component_action_label);
            sKeys.put("layout/component_action_text_field_0", R.layout.component_action_text_field);
            sKeys.put("layout/component_large_action_label_0", R.layout.component_large_action_label);
            sKeys.put("layout/custom_dialog_0", R.layout.custom_dialog);
            sKeys.put("layout/design_about_0", R.layout.design_about);
            sKeys.put("layout/design_access_control_0", R.layout.design_access_control);
            sKeys.put("layout/design_drivderline_0", R.layout.design_drivderline);
            sKeys.put("layout/design_logs_0", R.layout.design_logs);
            sKeys.put("layout/design_main_0", R.layout.design_main);
            sKeys.put("layout/design_new_profile_0", R.layout.design_new_profile);
            sKeys.put("layout/design_profiles_0", R.layout.design_profiles);
            sKeys.put("layout/design_providers_0", R.layout.design_providers);
            sKeys.put("layout/design_proxy_0", R.layout.design_proxy);
            sKeys.put("layout/design_settings_0", R.layout.design_settings);
            sKeys.put("layout/design_settings_common_0", R.layout.design_settings_common);
            sKeys.put("layout/design_settings_meta_feature_0", R.layout.design_settings_meta_feature);
            sKeys.put("layout/design_settings_overide_0", R.layout.design_settings_overide);
            sKeys.put("layout/design_support_0", R.layout.design_support);
            sKeys.put("layout/dialog_editable_map_text_field_0", R.layout.dialog_editable_map_text_field);
            sKeys.put("layout/dialog_fetch_status_0", R.layout.dialog_fetch_status);
            sKeys.put("layout/dialog_text_field_0", R.layout.dialog_text_field);
            sKeys.put("layout/image_slider_item_0", R.layout.image_slider_item);
            sKeys.put("layout/item_plan_card_0", R.layout.item_plan_card);
            sKeys.put("layout/item_plan_cycle_0", R.layout.item_plan_cycle);
            sKeys.put("layout/preference_category_0", R.layout.preference_category);
            sKeys.put("layout/preference_clickable_0", R.layout.preference_clickable);
            sKeys.put("layout/preference_switch_0", R.layout.preference_switch);
            sKeys.put("layout/preference_tips_0", R.layout.preference_tips);
            // Last entry; a layout added to the resources needs an entry here, a put in the first
            // lookup, a local number and a switch case, or its tag maps to 0 and its layout id to
            // null.
            sKeys.put("layout/proxy_view_item_0", R.layout.proxy_view_item);
        }
    }
}
