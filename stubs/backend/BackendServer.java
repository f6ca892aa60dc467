// Stand-in for the app's HTTP backend (www.server.example, www.demoshop.example): an in-memory server on 127.0.0.1 that the app reaches through http.proxyHost / http.proxyPort, and for https through https.proxyHost / https.proxyPort (a CONNECT tunnel to its TLS side, whose certificate keyStore() holds).
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Plain requests come in proxy form (absolute address in the request line), https ones through the
 * tunnel; every one is routed on its path, whatever the host. Replies are HTTP 200 with the body each screen reads; GET serves
 * only the uploaded images. Verification codes are printed instead of texted.
 */
public class BackendServer implements HttpHandler {

    /** 红包有效期：创建后24小时 */
    public static final long PACKET_LIFE = 24 * 60 * 60 * 1000L;
    /** 头像和群图片的地址前缀（用户头像存相对路径，同 RedBagUserAdapter 的拼法） */
    private static final String IMAGE_HOST = "http://www.image-host.example/";
    private static final String DEFAULT_PORTRAIT = "upload/portrait/default.png";
    private static final String WX_PARTNER_ID = "1000000001";
    private static final String WX_KEY = "backend-stand-in-key";

    /** 证书库的口令（PKCS12，客户端拿它当信任库） */
    public static final String STORE_PASSWORD = "backend";

    private final HttpServer server;
    private final HttpsServer tlsServer;
    private final ServerSocket tunnel;
    private final File keyStore;
    private final Set<String> tlsPaths = new HashSet<>();
    private final SecureRandom random = new SecureRandom();

    private final Map<Integer, Account> accounts = new LinkedHashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Set<String> friendships = new HashSet<>();
    private final List<Map<String, String>> invitations = new ArrayList<>();
    private final Map<Integer, ChatGroup> groups = new LinkedHashMap<>();
    private final Map<String, Integer> themeGroups = new HashMap<>();
    private final Map<String, byte[]> images = new HashMap<>();
    private final Map<Integer, Packet> packets = new LinkedHashMap<>();
    private final List<Map<String, String>> orders = new ArrayList<>();
    private final List<Map<String, String>> shareCallBacks = new ArrayList<>();
    private final Map<String, String> miTokens = new HashMap<>();
    private String version = "";
    private int badTokens;
    private int accountSeq, groupSeq, packetSeq, orderSeq, imageSeq;

    static class Account {
        int id;
        String phone = "", password, payPassword, nickname = "", protrait = DEFAULT_PORTRAIT, sex = "";
        String openId, type;
    }

    static class ChatGroup {
        int id;
        String themeId, name, img = "";
        int admin;
        Set<Integer> members = new LinkedHashSet<>();
    }

    static class Packet {
        int id, sender, money, nums;
        boolean group;
        String name;
        long created, expiredAt, updated;
        int[] shares;
        List<long[]> receipts = new ArrayList<>(); // {consumerId, money, time}
    }

    private BackendServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this);
        server.start();
        keyStore = makeKeyStore();
        tlsServer = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        tlsServer.setHttpsConfigurator(new HttpsConfigurator(sslContext(keyStore)));
        tlsServer.createContext("/", this);
        tlsServer.start();
        tunnel = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(() -> {
            while (!tunnel.isClosed()) {
                try {
                    Socket client = tunnel.accept();
                    new Thread(() -> connect(client)).start();
                } catch (IOException e) {
                    return;
                }
            }
        });
        accept.setDaemon(true);
        accept.start();
    }

    /** 自签证书，名字是 https 地址用到的主机；用 JDK 的 keytool 生成 */
    private static File makeKeyStore() throws IOException {
        File file = File.createTempFile("backend", ".p12");
        file.delete();
        file.deleteOnExit();
        try {
            int rc = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                    "-keystore", file.getPath(), "-storetype", "PKCS12", "-storepass", STORE_PASSWORD,
                    "-alias", "backend", "-keyalg", "EC", "-validity", "30", "-dname", "CN=www.server.example",
                    "-ext", "SAN=dns:www.server.example,dns:www.app-host.example")
                    .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start().waitFor();
            if (rc != 0) {
                throw new IOException("keytool exited with " + rc);
            }
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
        return file;
    }

    private static SSLContext sslContext(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            KeyStore store = KeyStore.getInstance("PKCS12");
            store.load(in, STORE_PASSWORD.toCharArray());
            KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keys.init(store, STORE_PASSWORD.toCharArray());
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(keys.getKeyManagers(), null, null);
            return context;
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    /** 代理的 CONNECT：读完请求头，答 200，再把字节两头转给 TLS 那一侧 */
    private void connect(Socket client) {
        // Unlike an ordinary HTTP proxy, which opens the tunnel to the host and port named in the
        // CONNECT request line, this one reads past that line and its headers without looking at
        // them. It always connects to its own TLS server on loopback and answers 200 without
        // checking anything. Every https host the client names therefore ends up at the same
        // handler, which routes only on the path.
        try (Socket c = client; Socket tls = new Socket(InetAddress.getLoopbackAddress(), getTlsPort())) {
            InputStream in = c.getInputStream();
            for (int b, tail = 0; tail != 0x0d0a0d0a && (b = in.read()) >= 0; ) {
                tail = (tail << 8) | b;
            }
            c.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
            Thread up = new Thread(() -> {
                try {
                    in.transferTo(tls.getOutputStream());
                    tls.shutdownOutput();
                } catch (IOException ignored) {
                }
            });
            up.start();
            tls.getInputStream().transferTo(c.getOutputStream());
        } catch (IOException ignored) {
        }
    }

    /** port 0 = 任意空闲端口 */
    public static BackendServer start(int port) throws IOException {
        return new BackendServer(port);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** https.proxyPort 指向这里 */
    public int getTunnelPort() {
        return tunnel.getLocalPort();
    }

    private int getTlsPort() {
        return tlsServer.getAddress().getPort();
    }

    /** 客户端的信任库（javax.net.ssl.trustStore） */
    public String keyStore() {
        return keyStore.getPath();
    }

    /** 该路径是否经 TLS 收到过请求 */
    public synchronized boolean overTls(String path) {
        return tlsPaths.contains(path);
    }

    public void stop() {
        server.stop(0);
        tlsServer.stop(0);
        try {
            tunnel.close();
        } catch (IOException ignored) {
        }
    }

    /** 最近一次发往该手机号的验证码，没有则为 null */
    public synchronized String lastCode(String phone) {
        return codes.get(phone);
    }

    /** 让所有红包立即过期 */
    public synchronized void expireAllPackets() {
        long now = System.currentTimeMillis() - 1;
        for (Packet packet : packets.values()) {
            packet.expiredAt = now;
        }
    }

    /** 设置 getVersion 返回的版本；versionCode 为 null 时清空 */
    public synchronized void setVersion(String versionCode, String versionName, String url, String versionIntroduction) {
        if (versionCode == null) {
            version = "";
            return;
        }
        JSONObject v = new JSONObject(true);
        v.put("id", "1");
        v.put("versionCode", versionCode);
        v.put("versionName", versionName);
        v.put("url", url);
        v.put("versionIntroduction", versionIntroduction);
        v.put("passageway", "android");
        v.put("createDate", date(System.currentTimeMillis()));
        version = v.toJSONString();
    }

    public synchronized String getMiToken(String consumerId) {
        return miTokens.get(consumerId);
    }

    public synchronized List<Map<String, String>> getOrders() {
        return new ArrayList<>(orders);
    }

    public synchronized List<Map<String, String>> getShareCallBacks() {
        return new ArrayList<>(shareCallBacks);
    }

    /** 发出的邀请短信（sendFriendCode 的参数 phone、mobile） */
    public synchronized List<Map<String, String>> getInvitations() {
        return new ArrayList<>(invitations);
    }

    /** 接下来签发的 count 个 IM 令牌是聊天服务不认的（如已过期的令牌） */
    public synchronized void setBadTokens(int count) {
        badTokens = count;
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body = read(ex.getRequestBody());
            if ("GET".equals(ex.getRequestMethod())) {
                byte[] image;
                synchronized (this) {
                    image = images.get(path);
                }
                if (image == null) {
                    reply(ex, 404, "text/plain;charset=UTF-8", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    reply(ex, 200, path.endsWith(".jpg") ? "image/jpeg" : "image/png", image);
                }
                return;
            }
            Map<String, String> p = new HashMap<>();
            Map<String, byte[]> files = new HashMap<>();
            parseBody(ex.getRequestHeaders().getFirst("Content-Type"), body, p, files);
            String text;
            synchronized (this) {
                if (ex instanceof HttpsExchange) {
                    tlsPaths.add(path);
                }
                text = answer(path, p, files, cookie(ex, "xiaoyangPhone"));
            }
            if (text == null) {
                reply(ex, 404, "text/plain;charset=UTF-8", "not found".getBytes(StandardCharsets.UTF_8));
            } else {
                reply(ex, 200, "text/html;charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply(ex, 500, "text/plain;charset=UTF-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private String answer(String path, Map<String, String> p, Map<String, byte[]> files, String cookiePhone) {
        switch (path) {
            case "/consumer/consumer!login": return login(p);
            case "/consumer/consumer!appWXLogin": return thirdLogin(p);
            case "/consumer/consumer!sendNoteCode":
            case "/consumer/consumer!sendLoginCode": return sendCode(p.get("phone"));
            case "/consumer/consumer!verification": return verification(p);
            case "/consumer/consumer!register": return register(p);
            case "/consumer/consumer!myPasswordUpdate": return updatePassword(p);
            case "/money/main!completeConsumer": return completeConsumer(p);
            case "/consumer/consumer!getToken": return token(p);
            case "/consumer/consumer!getMiToken":
                miTokens.put(p.get("consumerId"), p.get("miToken"));
                return common("200", "succeed", "", "");
            case "/consumer/consumer!getVersion": return common("200", "succeed", "", version);
            case "/share/share!shareCallBack":
                shareCallBacks.add(new HashMap<>(p));
                return common("200", "succeed", "分享成功", "");
            case "/friendApply/friendApply!getUser": {
                Account a = account(p.get("id"));
                return a == null ? "" : userJson(a, 2).toJSONString();
            }
            case "/friendApply/friendApply!getGroupInfo": {
                ChatGroup g = groups.get(toInt(p.get("groupId")));
                return g == null ? "" : groupJson(g).toJSONString();
            }
            case "/friendApply/friendApply!getConsumerList": {
                ChatGroup g = groups.get(toInt(p.get("groupId")));
                JSONArray array = new JSONArray();
                if (g != null) {
                    array.add(groupJson(g));
                }
                return array.toJSONString();
            }
            case "/friendApply/friendApply!findGroup": return findGroup(p.get("themeId"), cookiePhone);
            case "/friendApply/friendApply!addGroup": return addGroup(p);
            case "/friendApply/friendApply!updateGroup": return updateGroup(p);
            case "/friendApply/friendApply!quitGroup": return quitGroup(p);
            case "/friendApply/friendApply!setImg": return setGroupImage(p, files.get("file"));
            case "/friendApply/friendApply!findFriend": return findFriend(p);
            case "/friendApply/friendApply!sendUser": return addFriend(p);
            case "/consumer/consumer!sendFriendCode": return invite(p);
            case "/many/manyCart!ifpaypassword": {
                Account a = account(p.get("id"));
                boolean set = a != null && a.payPassword != null;
                return common("200", set ? "succeed" : "fail", set ? "已设置支付密码" : "未设置支付密码", "");
            }
            case "/consumer/consumer!setPayOne": {
                Account a = account(p.get("id"));
                if (a == null || isEmpty(p.get("newPassword"))) {
                    return "1";
                }
                a.payPassword = p.get("newPassword");
                return "0";
            }
            case "/order/order!ifPayPasswrod": {
                Account a = account(p.get("consumerId"));
                boolean right = a != null && a.payPassword != null && a.payPassword.equals(p.get("password"));
                return common("200", right ? "succeed" : "fail", right ? "0" : "1", "");
            }
            case "/consumer/consumer!sendBag": return sendPacket(p, false);
            case "/consumer/consumer!groupRedBeg": return sendPacket(p, true);
            case "/consumer/consumer!getRedBag":
            case "/consumer/consumer!getRroupRedBag": {
                Packet packet = packets.get(toInt(p.get("redBagId")));
                return packet == null ? common("404", "fail", "红包不存在", "") : packetReply(packet);
            }
            case "/consumer/consumer!receiveRedBag": return receivePacket(p, false);
            case "/consumer/consumer!receiveGroupRedBag": return receivePacket(p, true);
            case "/order/order!payOrder": return payOrder(p, false);
            case "/order/order!wxPayOrder": return payOrder(p, true);
        }
        return null;
    }

    /* ----------------------------- 账号 ---------------------------- */

    private String login(Map<String, String> p) {
        Account a = byPhone(p.get("phone"));
        if (a != null && a.password != null && a.password.equals(p.get("password"))) {
            return userJson(a, 2).toJSONString();
        }
        return "0";
    }

    /** 第三方登录：按 openId + type 查找，没有则新建（手机号留空，待补全） */
    private String thirdLogin(Map<String, String> p) {
        String openId = p.get("openId");
        if (isEmpty(openId)) {
            return "0";
        }
        for (Account a : accounts.values()) {
            if (openId.equals(a.openId) && String.valueOf(p.get("type")).equals(a.type)) {
                return userJson(a, 2).toJSONString();
            }
        }
        Account a = newAccount();
        a.openId = openId;
        a.type = p.get("type");
        a.nickname = orEmpty(p.get("wxName"));
        a.protrait = orEmpty(p.get("imgUrl"));
        a.sex = orEmpty(p.get("sex"));
        return userJson(a, 2).toJSONString();
    }

    private String sendCode(String phone) {
        if (isEmpty(phone)) {
            return "1";
        }
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone, code);
        System.out.println("[backend] code for " + phone + ": " + code);
        return "0";
    }

    private String verification(Map<String, String> p) {
        String code = codes.get(p.get("phone"));
        if (code == null) {
            return "0";
        }
        return code.equals(p.get("code")) ? "1" : "2";
    }

    private String register(Map<String, String> p) {
        String phone = p.get("phone");
        if (byPhone(phone) != null) {
            return "3";
        }
        if (isEmpty(phone) || codes.get(phone) == null || !codes.get(phone).equals(p.get("code"))) {
            return "4";
        }
        codes.remove(phone);
        Account a = newAccount();
        a.phone = phone;
        a.password = p.get("newPassword");
        a.nickname = phone;
        return "1";
    }

    private String updatePassword(Map<String, String> p) {
        String phone = p.get("phone");
        if (codes.get(phone) == null || !codes.get(phone).equals(p.get("code"))) {
            return "1";
        }
        Account a = byPhone(phone);
        if (a == null) {
            return "2";
        }
        codes.remove(phone);
        a.password = p.get("passwords");
        return "0";
    }

    private String completeConsumer(Map<String, String> p) {
        Account a = account(p.get("consumerId"));
        if (a == null || isEmpty(p.get("phone"))) {
            return "2";
        }
        Account other = byPhone(p.get("phone"));
        if (other != null && other != a) {
            return "0";
        }
        a.phone = p.get("phone");
        a.password = p.get("password");
        return "1";
    }

    /** IM 令牌，形如 rctoken:用户id:随机串 */
    private String token(Map<String, String> p) {
        JSONObject result = new JSONObject(true);
        result.put("userId", p.get("consumerId"));
        if (badTokens > 0) {
            badTokens--;
            result.put("token", "expired:" + hex(8));
        } else {
            result.put("token", "rctoken:" + p.get("consumerId") + ":" + hex(8));
        }
        JSONObject response = new JSONObject(true);
        response.put("code", "200");
        response.put("result", result);
        return response.toJSONString();
    }

    /* ----------------------------- 好友 ---------------------------- */

    /** 按顺序逐个匹配号码：1 未注册，2 已注册，3 已是好友 */
    private String findFriend(Map<String, String> p) {
        int me = toInt(p.get("consumerId"));
        JSONArray array = new JSONArray();
        // 每个号码后跟一个逗号；没有数字的联系人也占一个空位，和通讯录逐位对应
        String list = orEmpty(p.get("phone"));
        String[] phones = list.isEmpty() ? new String[0] : list.substring(0, list.length() - (list.endsWith(",") ? 1 : 0)).split(",", -1);
        for (String phone : phones) {
            Account a = isEmpty(phone) ? null : byPhone(phone);
            if (a == null) {
                JSONObject u = new JSONObject(true);
                u.put("id", 0);
                u.put("phone", phone);
                u.put("siteId", 1);
                array.add(u);
            } else {
                array.add(userJson(a, friendships.contains(pair(me, a.id)) ? 3 : 2));
            }
        }
        return array.toJSONString();
    }

    private String addFriend(Map<String, String> p) {
        Account me = account(p.get("id"));
        Account you = account(p.get("youid"));
        if (me == null || you == null) {
            return "用户不存在";
        }
        if (me == you) {
            return "不能添加自己为好友";
        }
        if (friendships.contains(pair(me.id, you.id))) {
            return "你们已经是好友了";
        }
        friendships.add(pair(me.id, you.id));
        friendships.add(pair(you.id, me.id));
        return "添加好友成功";
    }

    private String invite(Map<String, String> p) {
        if (isEmpty(p.get("mobile"))) {
            return "fail";
        }
        invitations.add(new HashMap<>(p));
        System.out.println("[backend] invitation for " + p.get("mobile") + " from " + p.get("phone"));
        return "success";
    }

    /* ----------------------------- 群组 ---------------------------- */

    /** 主题对应的群 id，第一次问到时建群，提问的用户（登录 cookie 里的手机号）为群主 */
    private String findGroup(String themeId, String cookiePhone) {
        if (isEmpty(themeId)) {
            return "";
        }
        Integer id = themeGroups.get(themeId);
        if (id == null) {
            ChatGroup g = new ChatGroup();
            g.id = ++groupSeq;
            g.themeId = themeId;
            g.name = "主题群" + themeId;
            Account admin = byPhone(cookiePhone);
            if (admin != null) {
                g.admin = admin.id;
                g.members.add(admin.id);
            }
            groups.put(g.id, g);
            themeGroups.put(themeId, g.id);
            id = g.id;
        }
        return String.valueOf(id);
    }

    private String addGroup(Map<String, String> p) {
        ChatGroup g = groups.get(toInt(p.get("groupId")));
        Account a = account(p.get("consumerId"));
        if (g == null || a == null) {
            return "fail";
        }
        if (g.admin == 0) {
            g.admin = a.id;
        }
        g.members.add(a.id);
        return "success";
    }

    private String updateGroup(Map<String, String> p) {
        ChatGroup g = groups.get(toInt(p.get("groupId")));
        if (g == null || isEmpty(p.get("groupName"))) {
            return "fail";
        }
        g.name = p.get("groupName");
        return "success";
    }

    private String quitGroup(Map<String, String> p) {
        ChatGroup g = groups.get(toInt(p.get("groupId")));
        int id = toInt(p.get("consumerId"));
        if (g == null || !g.members.contains(id)) {
            return "fail";
        }
        if (g.admin == id) {
            return "administrator";
        }
        g.members.remove(id);
        return "success";
    }

    private String setGroupImage(Map<String, String> p, byte[] file) {
        ChatGroup g = groups.get(toInt(p.get("groupId")));
        if (g == null) {
            return common("404", "fail", "群组不存在", "");
        }
        if (g.admin != toInt(p.get("consumerId"))) {
            return common("403", "fail", "只有群主可以修改群头像", "");
        }
        if (file == null || file.length == 0) {
            return common("400", "fail", "上传失败", "");
        }
        String fileName = orEmpty(p.get("file"));
        String path = "/upload/group/" + g.id + "_" + (++imageSeq) + (fileName.endsWith(".jpg") ? ".jpg" : ".png");
        images.put(path, file);
        g.img = IMAGE_HOST + path.substring(1);
        return common("200", "succeed", "修改成功", "");
    }

    private JSONObject groupJson(ChatGroup g) {
        StringBuilder ids = new StringBuilder(), names = new StringBuilder(), imgs = new StringBuilder();
        for (Integer id : g.members) {
            Account a = accounts.get(id);
            if (ids.length() > 0) {
                ids.append(',');
                names.append(',');
                imgs.append(',');
            }
            ids.append(a.id);
            names.append(a.nickname);
            imgs.append(a.protrait);
        }
        JSONObject o = new JSONObject(true);
        o.put("id", g.id);
        o.put("groupId", String.valueOf(g.id));
        o.put("groupName", g.name);
        o.put("groupImg", g.img);
        o.put("consumerId", g.admin == 0 ? "" : String.valueOf(g.admin));
        o.put("consumerAdmin", g.admin == 0 ? "" : String.valueOf(g.admin));
        o.put("countNum", g.members.size());
        o.put("consumerIdList", ids.toString());
        o.put("consumerNameList", names.toString());
        o.put("consumerImgList", imgs.toString());
        return o;
    }

    /* ----------------------------- 红包 ---------------------------- */

    /** 发红包：单聊红包整包给一人，群红包平分成 nums 份（余数从前几份各加1） */
    private String sendPacket(Map<String, String> p, boolean group) {
        Account sender = account(p.get("consumerId"));
        int money = toInt(p.get("money"));
        int nums = group ? toInt(p.get("nums")) : 1;
        if (sender == null) {
            return common("404", "fail", "用户不存在", "");
        }
        if (money <= 0) {
            return common("400", "fail", "积分必须大于0", "");
        }
        if (nums <= 0 || nums > money) {
            return common("400", "fail", "红包个数不对", "");
        }
        Packet packet = new Packet();
        packet.id = ++packetSeq;
        packet.sender = sender.id;
        packet.group = group;
        packet.name = orEmpty(p.get("name"));
        packet.money = money;
        packet.nums = nums;
        packet.created = System.currentTimeMillis();
        packet.updated = packet.created;
        packet.expiredAt = packet.created + PACKET_LIFE;
        packet.shares = new int[nums];
        for (int i = 0; i < nums; i++) {
            packet.shares[i] = money / nums + (i < money % nums ? 1 : 0);
        }
        packets.put(packet.id, packet);
        return packetReply(packet);
    }

    private String receivePacket(Map<String, String> p, boolean group) {
        Packet packet = packets.get(toInt(p.get("redBagId")));
        Account a = account(p.get("consumerId"));
        if (packet == null || packet.group != group) {
            return common("404", "fail", "红包不存在", "");
        }
        if (a == null) {
            return common("404", "fail", "用户不存在", "");
        }
        for (long[] receipt : packet.receipts) {
            if (receipt[0] == a.id) {
                return common("201", "fail", "你已经领过这个红包了", "");
            }
        }
        if (packet.receipts.size() >= packet.nums) {
            return common("202", "fail", group ? "红包已被领完" : "红包已被领取", "");
        }
        long now = System.currentTimeMillis();
        if (now >= packet.expiredAt) {
            return common("203", "fail", "红包已过期", "");
        }
        packet.receipts.add(new long[]{a.id, packet.shares[packet.receipts.size()], now});
        packet.updated = now;
        return packetReply(packet);
    }

    private String packetReply(Packet packet) {
        int taken = 0;
        JSONArray receivers = new JSONArray();
        for (long[] receipt : packet.receipts) {
            Account a = accounts.get((int) receipt[0]);
            JSONObject r = new JSONObject(true);
            r.put("isConsuemrId", a.id);
            r.put("isConsuemrName", a.nickname);
            r.put("isConsuemrImg", a.protrait);
            r.put("isCheckMoney", (int) receipt[1]);
            r.put("isCreatetime", date(receipt[2]));
            receivers.add(r);
            taken += receipt[1];
        }
        JSONObject o = new JSONObject(true);
        o.put("id", String.valueOf(packet.id));
        o.put("name", packet.name);
        o.put("money", packet.money);
        o.put("consuemrId", String.valueOf(packet.sender));
        o.put("receiveId", !packet.group && packet.receipts.size() > 0 ? String.valueOf(packet.receipts.get(0)[0]) : "");
        o.put("nums", packet.nums);
        o.put("isNums", packet.receipts.size());
        o.put("isMoney", taken);
        o.put("isCheck", packet.receipts.size() >= packet.nums ? 1 : 0);
        o.put("redbagType", packet.group ? 1 : 0);
        o.put("createtime", date(packet.created));
        o.put("updatDate", date(packet.updated));
        o.put("expiredDate", date(packet.expiredAt));
        o.put("redBagConsumerJsons", receivers);
        JSONArray array = new JSONArray();
        array.add(o);
        return common("200", "succeed", "", array.toJSONString());
    }

    /* ----------------------------- 支付 ---------------------------- */

    /** 记下订单，name 为交给支付 SDK 的订单信息（微信为 WXPayRequest JSON） */
    private String payOrder(Map<String, String> p, boolean wx) {
        Map<String, String> order = new TreeMap<>(p);
        order.put("orderNo", System.currentTimeMillis() + String.format("%04d", ++orderSeq));
        order.put("payType", wx ? "wx" : "alipay");
        orders.add(order);
        if (!wx) {
            StringBuilder info = new StringBuilder("out_trade_no=\"" + order.get("orderNo") + "\"");
            for (Map.Entry<String, String> e : p.entrySet()) {
                info.append('&').append(e.getKey()).append("=\"").append(e.getValue()).append('"');
            }
            return common("200", "succeed", info.toString(), "");
        }
        Map<String, String> req = new TreeMap<>();
        req.put("noncestr", hex(16));
        req.put("package", "Sign=WXPay");
        req.put("partnerid", WX_PARTNER_ID);
        req.put("prepayid", "wx" + order.get("orderNo"));
        req.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        StringBuilder s = new StringBuilder();
        for (Map.Entry<String, String> e : req.entrySet()) {
            s.append(e.getKey()).append('=').append(e.getValue()).append('&');
        }
        s.append("key=").append(WX_KEY);
        req.put("sign", md5(s.toString()).toUpperCase());
        order.put("prepayid", req.get("prepayid"));
        return common("200", "succeed", new JSONObject(new LinkedHashMap<String, Object>(req)).toJSONString(), "");
    }

    /* ----------------------------- 工具 ---------------------------- */

    private Account newAccount() {
        Account a = new Account();
        a.id = ++accountSeq;
        accounts.put(a.id, a);
        return a;
    }

    private Account account(String id) {
        return accounts.get(toInt(id));
    }

    private Account byPhone(String phone) {
        if (isEmpty(phone)) {
            return null;
        }
        for (Account a : accounts.values()) {
            if (phone.equals(a.phone)) {
                return a;
            }
        }
        return null;
    }

    private static JSONObject userJson(Account a, int siteId) {
        JSONObject u = new JSONObject(true);
        u.put("id", a.id);
        u.put("nickname", a.nickname);
        u.put("protrait", a.protrait);
        u.put("phone", a.phone);
        u.put("sex", a.sex);
        u.put("siteId", siteId);
        return u;
    }

    /** ResponseCommon: code, msg, name, result(文本) */
    private static String common(String code, String msg, String name, String result) {
        JSONObject o = new JSONObject(true);
        o.put("code", code);
        o.put("msg", msg);
        o.put("name", name);
        o.put("result", result);
        return o.toJSONString();
    }

    /** DateBean: {time: 毫秒} */
    private static JSONObject date(long time) {
        JSONObject o = new JSONObject();
        o.put("time", time);
        return o;
    }

    private static String pair(int a, int b) {
        return a + ":" + b;
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) {
            s.append(String.format("%02x", x));
        }
        return s.toString();
    }

    private static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder r = new StringBuilder();
            for (byte x : d) {
                r.append(String.format("%02x", x));
            }
            return r.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static int toInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return -1;
        }
    }

    private static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    private static String orEmpty(String s) {
        return s == null ? "" : s;
    }

    private static String cookie(HttpExchange ex, String name) {
        String value = null;
        List<String> headers = ex.getRequestHeaders().get("Cookie");
        if (headers != null) {
            for (String header : headers) {
                for (String c : header.split(";")) {
                    int eq = c.indexOf('=');
                    if (eq > 0 && c.substring(0, eq).trim().equals(name)) {
                        value = c.substring(eq + 1).trim();
                    }
                }
            }
        }
        return value;
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void reply(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    /** 表单（x-www-form-urlencoded）、multipart（文件部分放进 files，文件名放进 params）或 JSON */
    private static void parseBody(String type, byte[] body, Map<String, String> params, Map<String, byte[]> files)
            throws UnsupportedEncodingException {
        if (type != null && type.startsWith("multipart/")) {
            parseMultipart(type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), body, params, files);
        } else if (type != null && type.contains("json")) {
            JSONObject o = JSONObject.parseObject(new String(body, StandardCharsets.UTF_8));
            if (o != null) {
                for (String key : o.keySet()) {
                    params.put(key, o.getString(key));
                }
            }
        } else if (body.length > 0) {
            for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                            URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
    }

    private static void parseMultipart(String boundary, byte[] body, Map<String, String> params, Map<String, byte[]> files) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] next = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            pos += delimiter.length;
            if (pos + 2 > body.length || (body[pos] == '-' && body[pos + 1] == '-')) {
                break;
            }
            pos += 2; // CRLF
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), pos);
            int end = indexOf(body, next, headerEnd);
            if (headerEnd < 0 || end < 0) {
                break;
            }
            String headers = new String(body, pos, headerEnd - pos, StandardCharsets.UTF_8);
            String name = headerValue(headers, "name");
            String fileName = headerValue(headers, "filename");
            byte[] content = new byte[end - headerEnd - 4];
            System.arraycopy(body, headerEnd + 4, content, 0, content.length);
            if (name != null) {
                if (fileName != null) {
                    files.put(name, content);
                    params.put(name, fileName);
                } else {
                    params.put(name, new String(content, StandardCharsets.UTF_8));
                }
            }
            pos = end + 2;
        }
    }

    private static String headerValue(String headers, String key) {
        String mark = " " + key + "=\"";
        int start = headers.indexOf(mark);
        if (start < 0) {
            mark = ";" + key + "=\"";
            start = headers.indexOf(mark);
        }
        if (start < 0) {
            return null;
        }
        start += mark.length();
        return headers.substring(start, headers.indexOf('"', start));
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        if (from < 0) {
            return -1;
        }
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
