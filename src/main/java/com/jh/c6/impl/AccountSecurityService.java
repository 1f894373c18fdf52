/*
 * Calls the account-security endpoints on the server at Configure.getIPADDRESS(), one endpoint per
 * method. Each method puts sign and its other arguments into a JSONObject and posts its text
 * through a new HttpClient with timeout 30000. It then parses the reply with JSONUtil.parse into
 * the matching entity type. A JSONException while building the request becomes POAException(24);
 * any other exception is not caught here.
 */
package com.jh.c6.impl;

import com.jh.c6.entity.LoginEquipments;
import com.jh.c6.entity.LoginResultNew;
import com.jh.c6.entity.MessagesInfo;
import com.jh.c6.entity.SecurityBindReq;
import com.jh.c6.exception.POAException;
import com.jh.c6.net.HttpClient;
import com.jh.c6.net.IClient;
import com.jh.c6.util.Configure;
import com.jh.c6.util.JSONUtil;
import com.jh.c6.webservice.IAccountSecurity;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountSecurityService implements IAccountSecurity
{
    
    /**
     * Sends only sign; the path suffix must match the server route exactly.
     */
    @Override
    public LoginEquipments GetLoginEquipments(String sign) throws POAException
    {
        LoginEquipments result;
        
        JSONObject req = new JSONObject();
        try
        {
            req.put("sign", sign);
            
            // No client is kept between calls; each request builds its own.
            IClient client = new HttpClient();
            client.setTimeout(30000);
            String res = client.request(Configure.getIPADDRESS()
                    + "/GetLoginEquipments", req.toString());
            result = JSONUtil.parse(res, LoginEquipments.class);
        }
        catch (JSONException e)
        {
            throw new POAException(24);
        }
        return result;
    }
    
    /**
     * A null argument leaves its key out of the body, because JSONObject.put with a null value
     * removes the mapping.
     */
    @Override
    public LoginResultNew ConfirmVerificationCode(String sign,
            String widthPixels,String verificationCode,String phoneDeviceId) throws POAException
    {
        LoginResultNew result;
        JSONObject req = new JSONObject();
        try
        {
            req.put("sign", sign);
            req.put("widthPixels", widthPixels);
            req.put("verificationCode", verificationCode);
            req.put("phoneDeviceId", phoneDeviceId);
            
            IClient client = new HttpClient();
            client.setTimeout(30000);
            String res = client.request(Configure.getIPADDRESS()
                    + "/ConfirmVerificationCode", req.toString());
            result = JSONUtil.parse(res, LoginResultNew.class);
        }
        catch (JSONException e)
        {
            throw new POAException(24);
        }
        return result;
    }
    
    @Override
    public MessagesInfo StartSecurityBind(String sign, SecurityBindReq bindReq)
            throws POAException
    {
        JSONObject req = new JSONObject();
        // This initial object is replaced by the parsed reply, and it is never returned when an
        // exception is thrown.
        MessagesInfo result = new MessagesInfo();
        
        try
        {
            req.put("sign", sign);
            // bindReq is serialized by JSONUtil.format and nested under the key bindReq.
            req.put("bindReq", JSONUtil.format(bindReq));
            
            IClient client = new HttpClient();
            client.setTimeout(30000);
            String res = client.request(Configure.getIPADDRESS()
                    + "/StartSecurityBind", req.toString());
            result = JSONUtil.parse(res, MessagesInfo.class);
        }
        catch (JSONException e)
        {
            throw new POAException(24);
        }
        return result;
    }
    
    /**
     * As in GetLoginEquipments, only sign is sent.
     */
    @Override
    public MessagesInfo CancleSecurityBind(String sign) throws POAException
    {
        JSONObject req = new JSONObject();
        MessagesInfo result;
        try
        {
            req.put("sign", sign);
            IClient client = new HttpClient();
            client.setTimeout(30000);
            String res = client.request(Configure.getIPADDRESS()
                    + "/CancleSecurityBind", req.toString());
            
            result = JSONUtil.parse(res, MessagesInfo.class);
            
        }
        catch (JSONException e)
        {
            throw new POAException(24);
        }
        return result;
    }
    
}
