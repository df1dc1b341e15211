package com.briledor.streetposterphotoframeseditor;

public class AppUtils {

    // The more-apps service: on this machine, the stand-in in stubs/moreapps served by the README's start command
    public static String apiUrl = "http://localhost:8089/services.json";

    // The picture the share screens show: the poster just saved, or the saved poster tapped on the main screen
    public static String imagePath;
}
