/*
 * Holds int constants in a final class with only static fields; as compile-time constants they are
 * copied into the classes that read them, so those classes must be recompiled after any value
 * changes.
 */
package com.google.conversion;

public final class StringResources {
  /**
   * The twenty-seven values in this class are distinct and fill one consecutive run, but name
   * order does not follow value order.
   */
  public static final int auth_client_needs_enabling_title = 2130968597;
  public static final int auth_client_needs_installation_title = 2130968598;
  public static final int auth_client_needs_update_title = 2130968599;
  public static final int auth_client_play_services_err_notification_msg = 2130968600;
  public static final int auth_client_requested_by_msg = 2130968601;
  /**
   * This one is the lowest of the auth_client group, one below auth_client_needs_enabling_title,
   * even though it is declared last in that group.
   */
  public static final int auth_client_using_bad_version_title = 2130968596;
  public static final int common_google_play_services_enable_button = 2130968582;
  public static final int common_google_play_services_enable_text = 2130968581;
  public static final int common_google_play_services_enable_title = 2130968580;
  public static final int common_google_play_services_install_button = 2130968579;
  public static final int common_google_play_services_install_text_phone = 2130968577;
  public static final int common_google_play_services_install_text_tablet = 2130968578;
  /**
   * The lowest value in the class; the other common_ constants lie above it but are listed
   * alphabetically, not by value.
   */
  public static final int common_google_play_services_install_title = 2130968576;
  public static final int common_google_play_services_invalid_account_text = 2130968588;
  public static final int common_google_play_services_invalid_account_title = 2130968587;
  public static final int common_google_play_services_network_error_text = 2130968586;
  public static final int common_google_play_services_network_error_title = 2130968585;
  public static final int common_google_play_services_unknown_issue = 2130968589;
  public static final int common_google_play_services_unsupported_date_text = 2130968592;
  public static final int common_google_play_services_unsupported_text = 2130968591;
  public static final int common_google_play_services_unsupported_title = 2130968590;
  public static final int common_google_play_services_update_button = 2130968593;
  public static final int common_google_play_services_update_text = 2130968584;
  public static final int common_google_play_services_update_title = 2130968583;
  public static final int common_signin_button_text = 2130968594;
  public static final int common_signin_button_text_long = 2130968595;
  /**
   * The highest value in the class, one above auth_client_requested_by_msg.
   */
  public static final int location_client_powered_by_google = 2130968602;
}
