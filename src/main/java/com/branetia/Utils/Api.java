package com.branetia.Utils;

public class Api {

    /**
     * Single endpoint for every call; LoadApi picks the operation through an "action" form field.
     */
    public static final String base_url = "https://www.app.example/apis?token=YOUR_API_TOKEN";
    
}
