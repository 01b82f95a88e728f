package truecaller.currentlocation.numbertracker.AppContent.callflash;

/**
 * Reason for a flash. The name is passed to CameraBlinkFlashServices as its feature_type extra.
 */
public enum FlashTrigger {
    SMS,
    CALL,
    NOTIFICATION,
    TEST,
    SMS_TEST,
    NON_STOP,
    SOS,
}
