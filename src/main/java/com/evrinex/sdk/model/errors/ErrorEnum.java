/*
 * Names the numeric error codes the SDK deals with, grouped as system errors, translation errors
 * in the 600s, general errors from 651 to 665 and WebView errors from 700 to 704. Each constant
 * keeps its code in mErrorCode, and findByCode turns a raw integer back into a constant.
 */
package com.evrinex.sdk.model.errors;

public enum ErrorEnum {
  //
  // System errors
  //
  ContextServerMaintenance(14),
  ViewingServiceErrorServerDown(15),
  WrongCredentials(100),
  ConsumerNotVerified(103),
  ForceLogin(182),
  TokenExpired(105),
  FileNotFound(110),
  FolderNotFound(111),
  ManifestNotFound(115),
  InvalidServerVersion(107),
  ErrorViewerManifestExpired(118),
  ProjectArchived(119),
  RegistrationFailed(120),
  InvalidPassword(121),
  InvalidEmail(123),
  UnavailableAutodeskId(125),
  EmailAlreadyRegistered(126),
  InvalidFirstLastName(127),
  FileAlreadyExists(131),
  FolderAlreadyExists(132),
  InvalidDeleteContentRequest(133),
  HubSuspended(141),
  HubUsageLimitsExceeded(142),
  ExternalTokenInvalid(160),
  FileNotAccessible(170),
  PublicLinkNotFound(180),
  OauthTokenExpired(191),
  MissingCredentials(201),
  InvalidValue(202),
  NotFound(302),
  Invalid(303),
  UserAlreadyExists(304),
  InvalidEmailCharacters(305),
  Unknown(500),
  ServerUnavailable(789),
  /**
   * Shares code 170 with FileNotAccessible, which is declared first, so findByCode(170) always
   * returns FileNotAccessible and never this constant.
   */
  ErrorUnauthorizedAction(170),
  //
  // Translation errors
  //
  TranslationInProgress(600),
  TranslationFailed(602),
  TranslationNotSupported(603),
  TranslationAborted(604),
  TranslationUnknown(605),
  TranslationUndefined(606),

  //
  // Not defined errors or errors from Firefly Team
  //
  General(651),
  FireflyFailureGeneral(653),
  FileIsBeingDownloaded(660),
  ManifestNoSheets(661),
  EmptyHubsList(662),
  FailedToCreateFirstHub(663),
  MissingConfig(664),
  OfflineOldServerVersion(665),

  //
  // WebView errors
  //
  ReceivedHttpError(700),
  XOAUTH_PROBLEM(701),
  ReceivedSslError(702),
  OnReceivedError_NoNetwork(703),
  OnReceivedError_Unknown(704);
  private final int mErrorCode;

  private ErrorEnum(int errorCode) {
    mErrorCode = errorCode;
  }

  /**
   * Scans values() in declaration order and returns the first match, so codes need not be sorted
   * within a group; an unlisted code such as 999 returns null.
   */
  public static ErrorEnum findByCode(int errorCode) {
    for (ErrorEnum errorEnum : ErrorEnum.values()) {
      if (errorEnum.getErrorCode() == errorCode) return errorEnum;
    }
    return null;
  }

  public int getErrorCode() {
    return mErrorCode;
  }
}
