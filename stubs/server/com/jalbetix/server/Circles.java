// Part of the tracker backend stand-in: circles (chat groups of friends): create with members 2801,
// delete 2802 (push cmd 8), rename 2803, add 2804 and remove or leave 2805 (push cmd 9), list 2806,
// members 2808, info 2809, the group photo 2813.
package com.jalbetix.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jalbetix.server.TrackerServer.Refused;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Circles {

    /** id → {id, name, userId (creator), time, type, members: {user_id → {nickName, forbid}}}. */
    public final Map<Long, JsonObject> groups = new LinkedHashMap<>();
    private long lastId;
    private final TrackerServer srv;

    Circles(TrackerServer srv) {
        this.srv = srv;
    }

    /** A circle of its creator and these friends of the creator (comma separated), named after them, as 2801 makes it (tests seed with it). */
    public JsonObject create(String me, int type, String memberIds) {
        synchronized (srv) {
            JsonObject g = new JsonObject();
            g.addProperty("id", ++lastId);
            g.addProperty("userId", me);
            g.addProperty("time", System.currentTimeMillis());
            g.addProperty("type", type);
            g.add("members", new JsonObject());
            join(g, me, me + "," + memberIds);
            List<String> names = new ArrayList<>();
            for (String id : g.getAsJsonObject("members").keySet())
                names.add(g.getAsJsonObject("members").getAsJsonObject(id).get("nickName").getAsString());
            g.addProperty("name", String.join("、", names));
            groups.put(lastId, g);
            return g;
        }
    }

    /** The members of a circle by user_id, in the order they joined. */
    public JsonObject members(long id) {
        return groups.get(id).getAsJsonObject("members");
    }

    private JsonObject group(TrackerServer.Req r) {
        JsonObject g = groups.get(r.l("group_id", 0));
        if (g == null || !g.getAsJsonObject("members").has(me(r))) throw new Refused(2, "您不在该圈子中");
        return g;
    }

    private static String me(TrackerServer.Req r) {
        return r.user().get("user_id").getAsString();
    }

    /** Adds the listed users (comma separated) who are friends of the adder; refused for anyone else. */
    private void join(JsonObject g, String adder, String ids) {
        for (String id : ids.split(",")) {
            id = id.trim();
            if (id.isEmpty() || g.getAsJsonObject("members").has(id)) continue;
            if (!id.equals(adder) && !srv.friends.of(adder).containsKey(id)) throw new Refused(2, "只能添加好友");
            JsonObject m = new JsonObject();
            m.addProperty("nickName", srv.friends.name(srv.accounts.users.get(id)));
            m.addProperty("forbid", "2");
            g.getAsJsonObject("members").add(id, m);
        }
    }

    /** Pushes cmd (8 circle deleted, 9 member removed) with its item [group, time, who, msg_id] to each user. */
    private void tell(List<String> users, int cmd, long group, String who) {
        for (String u : users) {
            long msg = srv.push.nextMsgId();
            JsonArray item = new JsonArray();
            item.add(group);
            item.add(System.currentTimeMillis());
            item.add(Long.parseLong(who));
            item.add(msg);
            srv.push.push(u, Push.msg(cmd, cmd == 8 ? "del_group" : "del_group_member", item), msg);
        }
    }

    private void delete(JsonObject g, String by) {
        groups.remove(g.get("id").getAsLong());
        List<String> others = new ArrayList<>(g.getAsJsonObject("members").keySet());
        others.remove(by);
        tell(others, 8, g.get("id").getAsLong(), by);
    }

    private JsonObject entry(JsonObject g, String me) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"id", "name", "userId", "time", "type"}) o.add(k, g.get(k));
        o.addProperty("groupMemberType", g.get("userId").getAsString().equals(me) ? 1 : 2);
        o.addProperty("receiveMessageType", 2);
        o.add("modifyTime", g.get("time"));
        o.addProperty("lastContent", "");
        return o;
    }

    private JsonArray memberList(JsonObject g) {
        JsonArray a = new JsonArray();
        for (Map.Entry<String, com.google.gson.JsonElement> m : g.getAsJsonObject("members").entrySet()) {
            JsonObject o = m.getValue().getAsJsonObject().deepCopy();
            o.add("groupId", g.get("id"));
            o.addProperty("userId", Long.parseLong(m.getKey()));
            a.add(o);
        }
        return a;
    }

    void install() {
        srv.cmds.put(2801, (r, out) -> {
            JsonObject g = create(me(r), (int) r.l("group_type", 2), r.need("group_member"));
            out.addProperty("desc", "创建成功");
            out.add("group", entry(g, me(r)));
        });
        srv.cmds.put(2802, (r, out) -> {
            JsonObject g = group(r);
            if (!g.get("userId").getAsString().equals(me(r))) throw new Refused(2, "只有圈主可以解散圈子");
            delete(g, me(r));
        });
        srv.cmds.put(2803, (r, out) -> group(r).addProperty("name", r.need("group_name")));
        srv.cmds.put(2804, (r, out) -> {
            join(group(r), me(r), r.need("group_member"));
            out.addProperty("desc", "添加成功");
        });
        srv.cmds.put(2805, (r, out) -> {
            JsonObject g = group(r);
            String me = me(r), who = r.need("group_member");
            boolean owner = g.get("userId").getAsString().equals(me);
            if (!who.equals(me) && !owner) throw new Refused(2, "只有圈主可以删除成员");
            if (!g.getAsJsonObject("members").has(who)) throw new Refused(2, "该用户不在圈子中");
            out.addProperty("desc", who.equals(me) ? "已退出圈子" : "删除成功");
            if (who.equals(me) && owner) {
                delete(g, me);
                return;
            }
            List<String> told = new ArrayList<>(g.getAsJsonObject("members").keySet());
            g.getAsJsonObject("members").remove(who);
            told.remove(me);
            tell(told, 9, g.get("id").getAsLong(), who);
        });
        srv.cmds.put(2806, (r, out) -> {
            JsonArray a = new JsonArray();
            for (JsonObject g : groups.values())
                if (g.getAsJsonObject("members").has(me(r))) a.add(entry(g, me(r)));
            out.add("group", a);
        });
        srv.cmds.put(2808, (r, out) -> out.add("member", memberList(group(r))));
        srv.cmds.put(2809, (r, out) -> {
            JsonObject g = group(r), e = entry(g, me(r));
            for (String k : e.keySet()) out.add(k, e.get(k));
            out.add("member", memberList(g));
        });
        srv.cmds.put(2813, (r, out) -> out.addProperty("photo", group(r).get("id").getAsString() + "_group.png"));
    }
}
