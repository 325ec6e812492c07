/*
 * Adapts parameters and results for calls to outside REST and web services, and sends party-level
 * records or arbitrary payloads. The four default input/output methods each pass a fixed handler
 * or parser class name, as a string, to a shared utility. The three HTTP post methods attach the
 * same four headers: the current access token under two spellings, the current tenant id, and the
 * inner secret value from the injected config.
 */
package com.lc.ibps.platform.script.script;

import com.lc.ibps.base.framework.request.RequestHandlerUtil;
import com.lc.ibps.base.framework.response.ResponseParserUtil;
import com.lc.ibps.base.saas.context.TenantContext;
import com.lc.ibps.base.web.context.ContextUtil;
import com.lc.ibps.cloud.config.SecrectConfig;
import com.lc.ibps.components.httpclient.http.ApacheHttpClient;
import com.lc.ibps.org.api.IPartyLevelMgrService;
import com.lc.ibps.org.party.persistence.entity.PartyLevelPo;

import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

@Service
public class ThridServiceScript extends BaseScript {

    /**
     * Both dependencies are lazy, so the config and the party-level service are resolved on first
     * use rather than when this bean is created.
     */
    @Autowired
    @Lazy
    private SecrectConfig secrectConfig;

    @Autowired
    @Lazy
    private IPartyLevelMgrService partyLevelMgrService;

    /**
     * The handler is chosen by its fully qualified class name, so a renamed handler class fails
     * only at run time.
     */
    public Map<String, Object> defaultResfulInput(Map<String,Object> params){
        return RequestHandlerUtil.handleQueryParameters("com.lc.ibps.base.framework.request.handler.IbpsRequestHandler", params);
    }

    public List<?> defaultResfulOutput(String data){
        // 用户默认ibps的返回结果是:list
        return ResponseParserUtil.analysisForList("com.lc.ibps.base.framework.response.parser.IbpsResponseParser", data);
    }

    public Map<String, Object> defaultWebserviceInput(Map<String,Object> params){
        return RequestHandlerUtil.handleQueryParameters("com.lc.ibps.base.framework.request.handler.DefaultWebserviceRequestHandler", params);
    }

    public List<?> defaultWebserviceOutput(String data){
        // 用户默认ibps的返回结果是:list
        return ResponseParserUtil.analysisForList("com.lc.ibps.base.framework.response.parser.IbpsWebserviceResponseParser", data);
    }

    /**
     * Parses the JSON into a PartyLevelPo and saves it through the injected service instead of
     * over HTTP.
     */
    public void saveLevelByFeign(String data) {
        PartyLevelPo po = PartyLevelPo.fromJsonString(data);
        partyLevelMgrService.save(po);
    }

    /**
     * Posts the parsed object to the given url; the token and tenant headers are read from the
     * current context at call time, and the post result is discarded.
     */
    public void saveLevelByHttp(String data,String url) {
        PartyLevelPo partyLevelPo = PartyLevelPo.fromJsonString(data);
        ApacheHttpClient.doPost(url,partyLevelPo,null,null, ApacheHttpClient.HeaderBuilder.create()
        .a("X-Authorization-access_token", ContextUtil.getCurrentAccessToken())
        .a("X-Authorization-access-token", ContextUtil.getCurrentAccessToken())
        .a("X-Authorization-tenantid", TenantContext.getCurrentTenantId())
        .a("X-Authorization-inner", secrectConfig.getInnerSecretValue()).build());
    }

 
    /**
     * The caller's headers seed the builder before the four authorization headers are added.
     */
    public Object doPostBodyOfRestFull(String url, Map<String, String> headers, Object body){
        return ApacheHttpClient.doPost(url, body, null, null, ApacheHttpClient.HeaderBuilder.create(headers)
                .a("X-Authorization-access_token", ContextUtil.getCurrentAccessToken())
                .a("X-Authorization-access-token", ContextUtil.getCurrentAccessToken())
                .a("X-Authorization-tenantid", TenantContext.getCurrentTenantId())
                .a("X-Authorization-inner", secrectConfig.getInnerSecretValue()).build());
    }

 
    /**
     * Same as the body variant, but sends name-value pairs instead of a body object.
     */
    public Object doPostUriOfRestFull(String url, Map<String, String> headers, List<NameValuePair> nameValuePairs){
        return ApacheHttpClient.doPost(url, nameValuePairs, null, null, ApacheHttpClient.HeaderBuilder.create(headers)
                .a("X-Authorization-access_token", ContextUtil.getCurrentAccessToken())
                .a("X-Authorization-access-token", ContextUtil.getCurrentAccessToken())
                .a("X-Authorization-tenantid", TenantContext.getCurrentTenantId())
                .a("X-Authorization-inner", secrectConfig.getInnerSecretValue()).build());
    }

}
