/*
 * Stand-in for the service paths of the remote server. It is part of the local stand-in server in
 * stubs/, not the product's server: each path does its work from the stand-in's data files.
 */
package standin.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sf.common.domain.ClientAd;
import com.sf.common.domain.ClientNotice;
import com.sf.common.domain.login.Request4AfterLogin;
import com.sf.common.domain.login.Response4AfterLogin;
import com.sf.common.domain.page.PageRequest;
import com.sf.common.domain.page.PageResponse;
import com.sf.common.domain.queryNotice.QueryNotice;
import com.sf.common.domain.queryNotice.QueryNoticeDetail;
import com.sf.common.domain.queryNotice.QueryNoticeResult;
import com.sf.common.domain.user.UserQIInfo;
import com.sf.framework.offline.domain.OfflineEntity;
import com.sf.integration.clientrpc.domain.AddressInfo;
import com.sf.integration.clientrpc.domain.ClientMenuGroup;
import com.sf.integration.clientrpc.domain.ClientUser;
import com.sf.integration.clientrpc.domain.Common.CommonRespInfo;
import com.sf.integration.clientrpc.domain.Customer;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * The service paths. The server is single-user: the last successful guiLogin is the current
 * user, and every later path works for that user.
 */
public class Services {

    /**
     * An application error; its message is a message key of the client bundle.
     */
    public static class ServiceException extends Exception {

        private static final long serialVersionUID = 1L;

        public ServiceException(String messageKey) {
            super(messageKey);
        }
    }

    /**
     * Wrong passwords for one user name after which a verify code is asked for.
     */
    private static final int FAILURES_BEFORE_CODE = 3;

    private static final String GUI_LOGIN = "/loginmgmt/guiLogin";

    private static final String AFTER_LOGIN = "/loginmgmt/afterLogin";

    private static final String SAVE_LANGUAGE = "/loginmgmt/saveLanguage";

    private static final String GUI_LOGOUT = "/loginmgmt/guiLogout";

    private static final String USER_QI_INFO_SAVE = "/loginmgmt/guiUserqiInfoSave";

    private static final String USER_CUST_INFO = "/weightandorder/getUserCustInfo";

    private static final String SAVE_OFFLINE = "/weightandorder/saveOffline";

    private static final String ORDER_DEFAULT_SETTINGS = "/weightandorder/orderDefaultSettings";

    private static final String CHECK_IS_RECEIPTED = "/weightandorder/checkIsReceipted";

    private static final String DEMO_QUERY_RECORDS = "/demo/queryRecords";

    private static final Set<String> ACTIONS = new HashSet<>(Arrays.asList(GUI_LOGIN, AFTER_LOGIN, SAVE_LANGUAGE,
            GUI_LOGOUT, USER_QI_INFO_SAVE, USER_CUST_INFO, SAVE_OFFLINE, ORDER_DEFAULT_SETTINGS, CHECK_IS_RECEIPTED,
            DEMO_QUERY_RECORDS));

    /**
     * Fields of an offline record that every record has; the business data is in the others.
     */
    private static final Set<String> OFFLINE_BASE_FIELDS = new HashSet<>(Arrays.asList("id", "createTm", "dealTm",
            "dealnum", "status", "dealSucc", "sucprocssmode", "failprocssmode"));

    /**
     * The client reads and writes JSON with a default Gson, so the replies it parses do too.
     */
    private final Gson clientGson = new Gson();

    private final StandInData data;

    private JsonObject currentUser;

    private String sessionId;

    private final Map<String, Integer> failures = new HashMap<>();

    /**
     * The verify code the next sign-in must carry, or null.
     */
    private VerifyCodeImage pendingCode;

    public Services(StandInData data) {
        this.data = data;
    }

    public boolean knows(String action) {
        return ACTIONS.contains(action);
    }

    public Object handle(String action, Object request) throws Exception {
        switch (action) {
        case GUI_LOGIN:
            return guiLogin(request);
        case AFTER_LOGIN:
            return afterLogin(request);
        case SAVE_LANGUAGE:
            return saveLanguage(request);
        case GUI_LOGOUT:
            return guiLogout();
        case USER_QI_INFO_SAVE:
            return saveUserQiInfo(request);
        case USER_CUST_INFO:
            return userCustInfo(request);
        case SAVE_OFFLINE:
            return saveOffline(request);
        case ORDER_DEFAULT_SETTINGS:
            return orderDefaultSettings();
        case CHECK_IS_RECEIPTED:
            return checkIsReceipted(request);
        case DEMO_QUERY_RECORDS:
            return queryDemoRecords(request);
        default:
            throw new ServiceException("server.request.invalid");
        }
    }

    /**
     * /VerifyCode: a new code for the next sign-in.
     *
     * @return the PNG as base64 text
     */
    public String verifyCode() throws IOException {
        pendingCode = new VerifyCodeImage();
        StandInServer.log("new verify code " + pendingCode.getCode());
        return pendingCode.getBase64();
    }

    // ------------------------------------------------------------------ 登录

    private Object guiLogin(Object request) throws Exception {
        if (!(request instanceof Map)) {
            throw new ServiceException("server.request.invalid");
        }
        Map<?, ?> req = (Map<?, ?>) request;
        String username = text(req.get("username"));
        String password = text(req.get("password"));
        String where = "mac=" + text(req.get("mac")) + " host=" + text(req.get("hostname")) + " language="
                + text(req.get("language"));
        HashMap<String, Object> reply = new HashMap<>();

        if (pendingCode != null && !pendingCode.getCode().equals(text(req.get("verificationCode")).trim())) {
            pendingCode = new VerifyCodeImage();
            reply.put("errorInfo", "login.verifycode.error");
            reply.put("veriCodeImg", pendingCode.getBase64());
            data.appendSessionLog(now() + " login-refused " + username + " wrong verify code, " + where);
            StandInServer.log("new verify code " + pendingCode.getCode());
            return reply;
        }

        JsonObject user = username.isEmpty() ? null : data.user(username);
        if (user == null || !password.equalsIgnoreCase(user.get("password").getAsString())) {
            int n = failures.merge(username, 1, Integer::sum);
            reply.put("errorInfo", "login.password.error");
            pendingCode = null;
            if (n >= FAILURES_BEFORE_CODE) {
                pendingCode = new VerifyCodeImage();
                reply.put("veriCodeImg", pendingCode.getBase64());
                StandInServer.log("new verify code " + pendingCode.getCode());
            }
            data.appendSessionLog(now() + " login-refused " + username + " wrong password (" + n + "), " + where);
            return reply;
        }

        failures.remove(username);
        pendingCode = null;
        currentUser = user;
        sessionId = UUID.randomUUID().toString();

        ClientUser clientUser = data.gson().fromJson(user.get("user"), ClientUser.class);
        if (clientUser.getUsername() == null) {
            clientUser.setUsername(username);
        }
        ArrayList<ClientMenuGroup> menu = new ArrayList<>();
        if (user.has("menuGroups")) {
            for (JsonElement g : data.menuGroups(user.getAsJsonArray("menuGroups"))) {
                menu.add(data.gson().fromJson(g, ClientMenuGroup.class));
            }
        }
        boolean qiDone = user.has("userQiInfoDone") && user.get("userQiInfoDone").getAsBoolean();
        reply.put("user", clientUser);
        reply.put("menu", menu);
        reply.put("taskConfig", jsonText(user, "taskConfig"));
        reply.put("printShieldInfo", jsonText(user, "printShieldInfo"));
        reply.put("userLevel", jsonText(user, "userLevel"));
        reply.put("childMailStartNo", jsonText(user, "childMailStartNo"));
        reply.put("expressType", jsonText(user, "expressType"));
        reply.put("orderMergeRule", jsonText(user, "orderMergeRule"));
        reply.put("defaultUnit", jsonText(user, "defaultUnit"));
        reply.put("userQiInfoExit", qiDone || data.hasUserQiInfo(username) ? "exist" : "notExist");
        reply.put("id", sessionId);
        reply.put("sessionId", sessionId);
        data.appendSessionLog(now() + " login " + username + " session=" + sessionId + ", " + where);
        return reply;
    }

    private Object guiLogout() throws IOException {
        if (currentUser == null) {
            return "";
        }
        String username = username();
        data.appendSessionLog(now() + " logout " + username + " session=" + sessionId);
        currentUser = null;
        sessionId = null;
        return username;
    }

    /**
     * Notices and ads the client does not have yet, the ids of its ads that are no longer shown,
     * and the user's addresses.
     */
    private Object afterLogin(Object request) throws Exception {
        requireSession();
        Request4AfterLogin req = clientGson.fromJson(text(request), Request4AfterLogin.class);
        if (req == null || !sessionId.equals(text(req.getId()))) {
            throw new ServiceException("login.session.invalid");
        }
        QueryNotice sent = req.getNoticeReuqest() == null ? new QueryNotice() : req.getNoticeReuqest();
        JsonObject all = data.notices();
        Date now = new Date();

        QueryNoticeResult result = new QueryNoticeResult();
        ClientNotice notice = null;
        for (JsonElement e : all.getAsJsonArray("notices")) {
            ClientNotice n = data.gson().fromJson(e, ClientNotice.class);
            if (isShown(n.getBeginTm(), n.getEndTm(), now)
                    && (notice == null || after(n.getUpdateTm(), notice.getUpdateTm()))) {
                notice = n;
            }
        }
        QueryNoticeDetail had = sent.getNotice();
        if (notice != null && had != null && notice.getId().equals(had.getId())
                && !after(notice.getUpdateTm(), had.getDate())) {
            notice = null;
        }
        result.setNotice(notice);

        Map<Long, Date> hadAds = new HashMap<>();
        if (sent.getAds() != null) {
            for (QueryNoticeDetail d : sent.getAds()) {
                if (d != null && d.getId() != null) {
                    hadAds.put(d.getId(), d.getDate());
                }
            }
        }
        List<ClientAd> ads = new ArrayList<>();
        Set<Long> shownIds = new HashSet<>();
        for (JsonElement e : all.getAsJsonArray("ads")) {
            JsonObject o = e.getAsJsonObject();
            ClientAd ad = data.gson().fromJson(o, ClientAd.class);
            Date begin = o.has("beginTm") ? data.gson().fromJson(o.get("beginTm"), Date.class) : null;
            Date end = o.has("endTm") ? data.gson().fromJson(o.get("endTm"), Date.class) : null;
            if (!isShown(begin, end, now)) {
                continue;
            }
            shownIds.add(ad.getId());
            if (hadAds.containsKey(ad.getId()) && !after(ad.getCreateTm(), hadAds.get(ad.getId()))) {
                continue;
            }
            if (ad.getImageData() == null && o.has("imageFile")) {
                ad.setImageData(data.base64Of(o.get("imageFile").getAsString()));
            }
            ads.add(ad);
        }
        List<Long> invalidIds = new ArrayList<>();
        for (Long id : hadAds.keySet()) {
            if (!shownIds.contains(id)) {
                invalidIds.add(id);
            }
        }
        result.setAds(ads);
        result.setInvalidIds(invalidIds);
        result.setNoticeWidth(longOf(all, "noticeWidth"));
        result.setNoticeHeight(longOf(all, "noticeHeight"));
        result.setAdWidth(longOf(all, "adWidth"));
        result.setAdHeight(longOf(all, "adHeight"));
        result.setAdTrunpageInterval(longOf(all, "adTrunpageInterval"));
        result.setAdCount(longOf(all, "adCount"));

        List<AddressInfo> address = new ArrayList<>();
        if (currentUser.has("addresses")) {
            for (JsonElement e : currentUser.getAsJsonArray("addresses")) {
                address.add(data.gson().fromJson(e, AddressInfo.class));
            }
        }
        Response4AfterLogin response = new Response4AfterLogin();
        response.setNoticeResponse(result);
        response.setAddress(address);
        response.setShowAllPrintTemplate(
                currentUser.has("showAllPrintTemplate") && currentUser.get("showAllPrintTemplate").getAsBoolean());
        return response;
    }

    private Object saveLanguage(Object request) throws Exception {
        requireSession();
        if (!(request instanceof Locale)) {
            throw new ServiceException("server.request.invalid");
        }
        String locale = request.toString();
        data.saveLanguage(username(), locale);
        return locale;
    }

    /**
     * Keeps the questionnaire; the user's later sign-ins report it as existing.
     */
    private Object saveUserQiInfo(Object request) throws Exception {
        requireSession();
        String json = text(request);
        UserQIInfo info = clientGson.fromJson(json, UserQIInfo.class);
        if (info == null || !username().equals(info.getUserName()) || text(info.getContactName()).isEmpty()
                || text(info.getContactWay()).isEmpty()) {
            throw new ServiceException("server.request.invalid");
        }
        JsonObject kept = JsonParser.parseString(json).getAsJsonObject();
        kept.addProperty("savedTm", now());
        data.saveUserQiInfo(username(), kept);
        return kept.toString();
    }

    // ------------------------------------------------------------------ 业务

    private Object userCustInfo(Object request) throws Exception {
        requireSession();
        JsonObject customer = data.customer(text(request));
        if (customer == null) {
            throw new ServiceException("customer.notfound");
        }
        return data.gson().fromJson(customer, Customer.class);
    }

    /**
     * Accepts the batch only when every record is an offline record with business data; then it
     * is kept and isSucc is true.
     */
    private Object saveOffline(Object request) throws Exception {
        requireSession();
        if (!(request instanceof Map)) {
            throw new ServiceException("server.request.invalid");
        }
        Map<String, List<String>> accepted = new LinkedHashMap<>();
        boolean allAccepted = true;
        int count = 0;
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) request).entrySet()) {
            String type = text(entry.getKey());
            List<String> records = new ArrayList<>();
            if (type.isEmpty() || !(entry.getValue() instanceof List)) {
                allAccepted = false;
                continue;
            }
            for (Object r : (List<?>) entry.getValue()) {
                count++;
                if (isOfflineRecord(text(r))) {
                    records.add(text(r));
                } else {
                    allAccepted = false;
                }
            }
            accepted.put(type, records);
        }
        allAccepted = allAccepted && count > 0;
        if (allAccepted) {
            for (Map.Entry<String, List<String>> e : accepted.entrySet()) {
                data.saveOffline(e.getKey(), e.getValue());
            }
        }
        StandInServer.log("saveOffline: " + count + " records, accepted=" + allAccepted);
        CommonRespInfo<Object> resp = new CommonRespInfo<>();
        resp.setIsSucc(allAccepted);
        return clientGson.toJson(resp);
    }

    private boolean isOfflineRecord(String json) {
        try {
            JsonElement e = JsonParser.parseString(json);
            if (!e.isJsonObject()) {
                return false;
            }
            OfflineRecord record = clientGson.fromJson(e, OfflineRecord.class);
            if (record.getId() == null || record.getId().isEmpty()) {
                return false;
            }
            for (Map.Entry<String, JsonElement> field : e.getAsJsonObject().entrySet()) {
                JsonElement v = field.getValue();
                if (!OFFLINE_BASE_FIELDS.contains(field.getKey()) && !v.isJsonNull()
                        && !(v.isJsonPrimitive() && v.getAsString().isEmpty())) {
                    return true;
                }
            }
            return false;
        } catch (RuntimeException ex) {
            return false;
        }
    }

    /**
     * Any offline record, read with the fields common to all of them.
     */
    private static class OfflineRecord extends OfflineEntity {

        private static final long serialVersionUID = 1L;

        @Override
        public String getType() {
            return "";
        }
    }

    private Object orderDefaultSettings() throws Exception {
        requireSession();
        String json = jsonText(currentUser, "orderDefault");
        return json == null ? "{}" : json;
    }

    private Object checkIsReceipted(Object request) throws Exception {
        requireSession();
        String[] mailNos = clientGson.fromJson(text(request), String[].class);
        Set<String> receipted = data.receiptedMailNos();
        List<String> result = new ArrayList<>();
        if (mailNos != null) {
            for (String mailNo : mailNos) {
                if (mailNo != null && receipted.contains(mailNo.trim())) {
                    result.add(mailNo);
                }
            }
        }
        return clientGson.toJson(result);
    }

    /**
     * One page of demo-records.csv. Params: pageIndex (page number from 1, as the pagination control
     * counts), pageSize (default 10), and any column name, matched as "contains", ignoring case.
     */
    private Object queryDemoRecords(Object request) throws Exception {
        requireSession();
        PageRequest req = clientGson.fromJson(text(request), PageRequest.class);
        Map<String, String> params = req == null || req.getParams() == null ? new HashMap<>() : req.getParams();
        int pageSize = intOf(params.get("pageSize"), 10);
        if (pageSize <= 0) {
            pageSize = 10;
        }
        List<Map<String, String>> matched = new ArrayList<>();
        for (Map<String, String> row : data.demoRecords()) {
            boolean ok = true;
            for (Map.Entry<String, String> p : params.entrySet()) {
                String value = p.getValue();
                if (row.containsKey(p.getKey()) && value != null && !value.trim().isEmpty()
                        && !row.get(p.getKey()).toLowerCase().contains(value.trim().toLowerCase())) {
                    ok = false;
                }
            }
            if (ok) {
                matched.add(row);
            }
        }
        int totalSize = matched.size();
        int totalPage = (totalSize + pageSize - 1) / pageSize;
        int page = Math.max(1, Math.min(intOf(params.get("pageIndex"), 1), Math.max(totalPage, 1)));
        int begin = Math.min((page - 1) * pageSize, totalSize);
        int end = Math.min(begin + pageSize, totalSize);

        PageResponse<Map<String, String>> resp = new PageResponse<>();
        resp.setData(new ArrayList<>(matched.subList(begin, end)));
        resp.setPageIndex(totalPage == 0 ? 0 : page);
        resp.setTotalPage(totalPage);
        resp.setTotalSize(totalSize);
        resp.setPageBegin(begin);
        resp.setPageEnd(end);
        resp.setPageSize(pageSize);
        return clientGson.toJson(resp);
    }

    // ------------------------------------------------------------------ 工具

    private void requireSession() throws ServiceException {
        if (currentUser == null) {
            throw new ServiceException("login.session.invalid");
        }
    }

    private String username() {
        return currentUser.get("username").getAsString();
    }

    /**
     * A JSON value of the user's data as the text the client parses; a string value as itself.
     */
    private static String jsonText(JsonObject o, String key) {
        JsonElement e = o.get(key);
        if (e == null || e.isJsonNull()) {
            return null;
        }
        if (e.isJsonPrimitive()) {
            return e.getAsString();
        }
        return e.toString();
    }

    private static Long longOf(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsLong();
    }

    private static int intOf(String s, int def) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    private static boolean isShown(Date begin, Date end, Date now) {
        return (begin == null || !begin.after(now)) && (end == null || !end.before(now));
    }

    /**
     * @return true when a is later than b, or b is unknown
     */
    private static boolean after(Date a, Date b) {
        return b == null || (a != null && a.after(b));
    }

    private static String text(Object o) {
        return o == null ? "" : o.toString();
    }

    private static String now() {
        return new SimpleDateFormat(StandInData.DATE_FORMAT).format(new Date());
    }
}
