// Part of the stand-in server: poll votes, counted per poll and answer in memory.
package stub;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class PollEndpoints implements Area {
    public static final Map<String, Map<String, Integer>> VOTES = new HashMap<>();

    @Override
    public void routes(Map<String, Handler> routes) {
        routes.put("/account/process_poll_vote.php", PollEndpoints::vote);
    }

    @Override
    public void reset() {
        VOTES.clear();
    }

    // Answers the poll's counts so far, answer id to votes.
    static StubServer.Reply vote(Req req) {
        Map<String, Integer> counts = VOTES.computeIfAbsent(req.get("poll_id"), id -> new LinkedHashMap<>());
        counts.merge(req.get("answer_id"), 1, Integer::sum);
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("result_code", "SUCCESS");
        out.put("data", counts);
        return StubServer.Reply.json(out);
    }
}
