/*
 * Collects fixed lists of HTML form input names, grouped by the page or request they belong to.
 * They cover page state, search filters, log creation and confirmation, login, captcha and account
 * preferences. Each list is a fixed-size list that cannot be modified.
 */
package garleno.api.groundspeak;

import java.util.Arrays;
import java.util.List;

public final class FormValueNames {
  
  /**
   * Hidden postback state fields carried by form pages of the ASP.NET style.
   */
  public static final List<String> NAMES_GENERAL_STATE = Arrays.asList(
      "__EVENTTARGET",
      "__EVENTARGUMENT",
      "__VIEWSTATE",
      "__VIEWSTATEGENERATOR");

  /**
   * Names of the search filter inputs. They are all nested under SearchFiltersViewModel.
   */
  public static final List<String> NAMES_PLAY_SEARCH = Arrays.asList(
      "SearchFiltersViewModel.OriginKeyword",
      "SearchFiltersViewModel.OriginTreatment",
      "SearchFiltersViewModel.NonLimitingRegionId",
      "SearchFiltersViewModel.SearchRadiusViewModel.Radius",
      "SearchFiltersViewModel.GeocacheTypeIds",
      "SearchFiltersViewModel.Difficulty.Min",
      "SearchFiltersViewModel.Difficulty.Max",
      "SearchFiltersViewModel.Terrain.Min",
      "SearchFiltersViewModel.Terrain.Max",
      "SearchFiltersViewModel.ContainerTypeIds",
      "SearchFiltersViewModel.MinimumFavoritePoints",
      "SearchFiltersViewModel.CacheName",
      "SearchFiltersViewModel.IncludeNonFindsByUsernames",
      "SearchFiltersViewModel.HiddenByUsernames",
      "SearchFiltersViewModel.SelectedAvailableCountriesAndRegions",
      "SearchFiltersViewModel.CountryIds",
      "SearchFiltersViewModel.RegionIds",
      "SearchFiltersViewModel.FoundOption",
      "SearchFiltersViewModel.OwnedOption",
      "SearchFiltersViewModel.EnabledOption",
      "SearchFiltersViewModel.PremiumOnlyOption",
      "SearchFiltersViewModel.CorrectedCoordinatesOption",
      "SearchFiltersViewModel.PersonalGeocacheNoteOption");

  /**
   * Input names of the older log creation form, which uses the LogBookPanel1 control prefix.
   */
  public static final List<String> NAMES_CREATE_LOG = Arrays.asList(
      "ctl00$ContentBody$LogBookPanel1$uxLogCreationSource",
      "ctl00$ContentBody$LogBookPanel1$ddLogType",
      "ctl00$ContentBody$LogBookPanel1$uxDateVisited",
      "ctl00$ContentBody$LogBookPanel1$uxLogInfo",
      "ctl00$ContentBody$LogBookPanel1$btnSubmitLog");
  
  /**
   * The newer log form uses only two plain input names, for the date and the text.
   */
  public static final List<String> NAMES_CREATE_LOG_NEW = Arrays.asList(
      "LogDate",
      "LogText");
  
  /**
   * This differs from NAMES_CREATE_LOG: there is no date input, and the submit button is replaced
   * by cancel and confirm buttons.
   */
  public static final List<String> NAMES_CONFIRM_LOG = Arrays.asList(
      "ctl00$ContentBody$LogBookPanel1$uxLogCreationSource",
      "ctl00$ContentBody$LogBookPanel1$ddLogType",
      "ctl00$ContentBody$LogBookPanel1$uxLogInfo",
      "ctl00$ContentBody$LogBookPanel1$btnCancel",
      "ctl00$ContentBody$LogBookPanel1$btnConfirm");

  public static final List<String> NAMES_LOGIN = Arrays.asList(
      "UsernameOrEmail",
      "Password");
  
  public static final List<String> NAMES_RECAPTCHA = Arrays.asList(
      "recaptcha_challenge_field",
      "recaptcha_response_field");
  
  /**
   * These names match the account preference fields that hold culture, time zone, date format,
   * distance units and GPX version.
   */
  public static final List<String> NAMES_PREFERENCES = Arrays.asList(
      "SelectedCultureCode",
      "SelectedTimeZone",
      "SelectedDateFormat",
      "DistanceUnits",
      "SelectedGPXVersion");
  
}
