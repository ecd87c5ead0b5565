/*
 * Client for the bus back end's HTTP endpoints. Each public method builds a GET URL from the base
 * address plus query parameters, runs it on a new Webservice thread, waits up to 30 seconds with
 * join, and returns the response text or a parsed form of it. Calls block the caller for as long
 * as the request takes, up to that limit. The methods share only the base URL. A request still
 * running after the wait keeps going in the background, and its result is never read.
 */
package com.prirovik.eTechSchoolBusPlus.util;

import android.net.Uri;

import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;

public class Util {
    /**
     * The base URL comes from the busapi.url system property when set, otherwise the built-in
     * default. Every endpoint path is appended directly, so the value must end with a slash.
     */
    private String strMainUrl = System.getProperty("busapi.url", "http://www.busapi.example/webservices/");

    private boolean isDemoVersion = false;

    public String getRoutes(int org,int dept) {
        Webservice webservice = new Webservice(strMainUrl + "geofence/getRoutesByOrgDep?org="+org+"&dep="+dept);

        webservice.start();
        try {
            // join returns when the response arrives or after 30000 ms, whichever comes first. On
            // timeout or network failure webservice.output is still null, and the catch below
            // turns that into a null result.
            webservice.join(30*1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        JSONArray jsonArray = null;
        JSONArray responseArray;

        try {
            responseArray = new JSONArray(webservice.output);
            // Expects a top-level array whose second element is an object holding a data array.
            // For [{...},{"data":[{...}]}] the method returns the text of that inner data array;
            // any other shape gives null.
            jsonArray = responseArray.getJSONObject(1).getJSONArray("data");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return jsonArray == null ? null : jsonArray.toString();
    }

    public String authenticateZicomUser(String userName,String password) {
        // Uri.encode percent-encodes the credentials, so a space in a password is sent as %20.
        Webservice webservice = new Webservice(strMainUrl + "users/authenticateUserJsonV2?pwd="+Uri.encode(password)+"&usrName="+Uri.encode(userName));
        webservice.start();
        try {
            webservice.join(30*1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // Returned as is, so a failed or unfinished request gives null.
        return webservice.output;
    }

    public String getNotificationsDataV2(Integer usr, Integer maxResults,String usrRasFlag) {
        Webservice webservice = new Webservice(strMainUrl + "alertSystem/getNotificationsDataV2?usr="+String.valueOf(usr)+"&maxResults="+String.valueOf(maxResults)+"&usrRasFlag="+usrRasFlag);
        webservice.start();
        try {
            webservice.join(30*1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // Here output must be non-null: when the request failed or is still running,
        // output.toString() throws NullPointerException to the caller. getAssetDetails,
        // updateAssetDetails, getDriverMaidDetails, getBusStopDetails, SendSupportMail,
        // GetContacts and ChangeRoute end the same way.
        return webservice.output.toString();
    }

    public String getLiveDataForRasId(Integer rasId) {
        Webservice webservice = new Webservice(strMainUrl + "gpstransactionLive/getAllDataForAssetV3?rasId="+String.valueOf(rasId));
        webservice.start();
        try {
            webservice.join(30*1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        JSONObject jsonObject=null;
        try {
            // Parsing inside the try means a null or non-object response becomes a null return. On
            // success the text is re-serialised by JSONObject rather than passed through.
            jsonObject = new JSONObject(webservice.output.toString());
        }catch (Exception e)
        {
            e.printStackTrace();
        }

        return jsonObject == null ? null : jsonObject.toString();
    }

    public String getAssetDetails(Integer orgId,Integer depId,Integer rasId) {
        Webservice webservice = new Webservice(strMainUrl + "rfidAsset/getAssetDetails?orgId="+String.valueOf(orgId)
                +"&depId="+String.valueOf(depId)+"&rasId="+String.valueOf(rasId));
        webservice.start();
        try {
            webservice.join(30*1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        return webservice.output.toString();
    }

    public String updateAssetDetails(Integer rasId,String rasMobNo,String rasEmailId) {

        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append(strMainUrl);
        urlBuilder.append("rfidAsset/updateStudentContactDetails?");
        urlBuilder.append("rasId=");
        urlBuilder.append(rasId);

        // Contact fields are optional: an empty string leaves its parameter out. For example,
        // rasId 5 with mobile "98 76" and an empty email becomes
        // ...updateStudentContactDetails?rasId=5&rasMobileNo=98%2076.
        if (!rasMobNo.equals(""))
        {
            urlBuilder.append("&rasMobileNo=");
            urlBuilder.append(Uri.encode(rasMobNo));
        }
        if (!rasEmailId.equals(""))
        {
            urlBuilder.append("&rasEmailId=");
            urlBuilder.append(Uri.encode(rasEmailId));
        }

        Webservice webservice = new Webservice(urlBuilder.toString());
        webservice.start();
        try {
            webservice.join(30*1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        return webservice.output.toString();
    }

    public String getDriverMaidDetails(Integer orgId,Integer depId,Integer gegId,String pickDrop) {
        // pickDrop goes into the query unencoded, so it is sent exactly as given.
        Webservice webservice = new Webservice(strMainUrl + "driver/getRouteDriverMaidDetailsV2?orgId="+String.valueOf(orgId)
                +"&depId="+String.valueOf(depId)+"&gegId="+String.valueOf(gegId)+"&pickupDrop="+pickDrop);
        webservice.start();
        try {
            webservice.join(30*1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        return webservice.output.toString();
    }

    public String SaveFCMRegId(Integer usr,String androidId) {
        // androidId is appended without encoding, and processId is always sent as 99.
        Webservice webservice = new Webservice(strMainUrl + "users/seteTechSchoolBusFcmAndroidId?usr="+String.valueOf(usr)+"&androidId="+androidId+"&processId=99");
        webservice.start();
        try {
            webservice.join(30*1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        JSONObject jsonObject = null;
        try {
            // Any parse failure, including a null output, is swallowed and yields null.
            jsonObject = new JSONObject(webservice.output.toString());
        } catch (Exception ex)
        {
        }

        return jsonObject == null ? null : jsonObject.toString();

    }

    public String getBusStopDetails(Integer orgId, Integer depId, Integer gegId,String pickDrop) {
        // String.valueOf on a null pickDrop gives the text null, so a missing value is sent as
        // pickupDrop=null.
        Webservice webservice = new Webservice(strMainUrl + "geofenceGroupDetails/getRouteDetailsV2?orgId="+String.valueOf(orgId)
                +"&depId="+String.valueOf(depId)+"&gegId="+String.valueOf(gegId)+"&pickupDrop="+String.valueOf(pickDrop));
        webservice.start();
        try {
            webservice.join(30*1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        return webservice.output.toString();
    }

    public String SendSupportMail(Integer orgId, Integer depId, String usrName, String subject, String body) {

        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append(strMainUrl);

        // URLEncoder uses form encoding, so spaces become + rather than the %20 that Uri.encode
        // produces. A null argument makes encode throw; the catch then sends the URL as built up
        // to that point.
        try {
            urlBuilder.append("department/sendSupportMail?");
            urlBuilder.append("orgId=");
            urlBuilder.append(orgId);
            urlBuilder.append("&depId=");
            urlBuilder.append(depId);
            urlBuilder.append("&usrName=");
            urlBuilder.append(URLEncoder.encode(usrName,"UTF-8"));
            urlBuilder.append("&subject=");
            urlBuilder.append(URLEncoder.encode(subject,"UTF-8"));
            urlBuilder.append("&body=");
            urlBuilder.append(URLEncoder.encode(body,"UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        Webservice webservice = new Webservice(urlBuilder.toString());
        webservice.start();
        try {
            webservice.join(30*1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        return webservice.output.toString();
    }

    public String updateStudentImage(Integer rasId, String imgUser) {

        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append(strMainUrl);

        try {
            urlBuilder.append("rfidAsset/updateStudentImage?");
            urlBuilder.append("rasId=");
            urlBuilder.append(rasId);
            urlBuilder.append("&imgUser=");
            // Same form encoding; a null imgUser leaves the URL ending in &imgUser=.
            urlBuilder.append(URLEncoder.encode(imgUser,"UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        Webservice webservice = new Webservice(urlBuilder.toString());
        webservice.start();
        try {
            webservice.join(30*1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // Returned without toString, so a failure gives null instead of an exception.
        return webservice.output;
    }

    public String GetContacts(Integer orgId, Integer depId) {
        Webservice webservice = new Webservice(strMainUrl + "department/getDepartmentContactDetails?orgId="+String.valueOf(orgId)
                +"&depId="+String.valueOf(depId));
        webservice.start();
        try {
            webservice.join(30*1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        return webservice.output.toString();
    }

    public String ChangeRoute(Integer rasId, Integer gegId, String pickDrop) {
        Webservice webservice = new Webservice(strMainUrl + "rfidAsset/associatePickupDropForRfidAsset?rasId="+String.valueOf(rasId)
                +"&gegId="+String.valueOf(gegId)+"&pickupDrop="+pickDrop);
        webservice.start();
        try {
            webservice.join(30*1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        return webservice.output.toString();
    }

    public JSONObject getLiveDataForVehicle(Integer vehId) {
        JSONObject jsonObject=null;
        try {
            // The whole request sits inside the outer try, so any failure, including a null
            // output, makes this method return null rather than throw.
            Webservice webservice = new Webservice(strMainUrl + "vehicle/getLatestLocationByVehId?vehId="+String.valueOf(vehId));
            webservice.start();
            try {
                webservice.join(30*1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            jsonObject = new JSONObject(webservice.output.toString());
        }
        catch (Exception e){
        }

        return jsonObject;
    }
}
