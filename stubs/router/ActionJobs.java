package router;

import app.config.MenuKeys;
import app.constants.KeyIds;
import app.constants.ValueKey;
import app.packet.Message;

import connection.SessionKeys;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Part of the router stand-in (see RouterStandIn): action jobs as the action forms run them. START
 * takes the inputs (STEPS: how many status polls the job takes; FILE_NAME for the support output)
 * and answers with the job's id; each STATUS poll of that id does one step and answers the
 * progress, with FINISHED once all steps are done; RESET stops the job. A finished support-output
 * job leaves its file, which the file read (MenuKeys.CMD_FILE_READ) serves.
 */
public final class ActionJobs {
    public static final int START = 0xFE0510;
    public static final int STATUS = 0xFE0511;
    public static final int RESET = 0xFE0512;

    public static final ValueKey STEPS = new ValueKey.KeyId(0xFE0502);
    public static final ValueKey PROGRESS = new ValueKey.KeyId(0xFE0503);
    public static final ValueKey DONE = new ValueKey.KeyId(0xFE0504);
    public static final ValueKey STATE = new ValueKey.KeyLowerS(0xFE0505);

    public static final int ERROR_INVALID_VALUE = 7;

    /** Paths of the action groups the menu config names. */
    public static final int[] STEP_ACTION = { 31, 1 };
    public static final int[] SUPPORT_OUTPUT = { 31, 2 };

    private static final class Job {
        final RouterStandIn.Session session;
        final String path;
        final int steps;
        final String file;
        int done;

        Job(RouterStandIn.Session session, String path, int steps, String file) {
            this.session = session;
            this.path = path;
            this.steps = steps;
            this.file = file;
        }
    }

    private final RouterStandIn router;
    private final Map<Integer, Job> jobs = new ConcurrentHashMap<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private int lastJob;

    private ActionJobs(RouterStandIn router) {
        this.router = router;
    }

    public static void install(RouterStandIn router, SessionRequests session) {
        session.addSection(MENU);
        ActionJobs actions = new ActionJobs(router);
        router.handle(START, actions::start);
        router.handle(STATUS, actions::status);
        router.handle(RESET, actions::reset);
        router.handle(MenuKeys.CMD_FILE_READ, (s, r) -> actions.read(r));
    }

    private static String pathOf(Message request) {
        return Arrays.toString(request.getIntArrayValueOr(ValueKey.IDS, new int[0]));
    }

    /** A new job replaces the one the session ran on the same path. */
    private synchronized Message start(RouterStandIn.Session session, Message request) {
        int steps = request.getIntOr(STEPS, 0);
        if (steps < 1) {
            return RouterStandIn.error(ERROR_INVALID_VALUE, "steps must be at least 1");
        }
        String file = null;
        if (pathOf(request).equals(Arrays.toString(SUPPORT_OUTPUT))) {
            file = request.getStringValueOr(KeyIds.FILE_NAME, "");
            if (file.isEmpty()) {
                return RouterStandIn.error(ERROR_INVALID_VALUE, "file name is empty");
            }
            if (!file.contains(".")) {
                file += ".rif";
            }
        }
        reset(session, request);
        jobs.put(++lastJob, new Job(session, pathOf(request), steps, file));
        return new Message().setField(ValueKey.RESULT_CODE, lastJob);
    }

    private Message status(RouterStandIn.Session session, Message request) {
        Job job = jobs.get(request.getResultCode());
        if (job == null || job.session != session) {
            return RouterStandIn.error(RouterStandIn.ERROR_NOT_FOUND, "no such job");
        }
        boolean finished;
        synchronized (job) {
            job.done = Math.min(job.steps, job.done + 1);
            finished = job.done == job.steps;
            if (finished && job.file != null && !files.containsKey(job.file)) {
                files.put(job.file, supportOutput(job).getBytes(StandardCharsets.UTF_8));
            }
        }
        return new Message()
                .setField(DONE, job.done)
                .setField(PROGRESS, job.done * 100 / job.steps)
                .setField(STATE, finished ? "finished" : "running")
                .setBoolean(ValueKey.FINISHED, finished);
    }

    /** Stops the session's job on the request's path; the request names no job id. */
    private Message reset(RouterStandIn.Session session, Message request) {
        String path = pathOf(request);
        jobs.values().removeIf(job -> job.session == session && job.path.equals(path));
        return new Message();
    }

    private Message read(Message request) {
        byte[] data = files.get(request.getStringValueOr(MenuKeys.FILE_NAME, ""));
        if (data == null) {
            return RouterStandIn.error(RouterStandIn.ERROR_NOT_FOUND, "no such file");
        }
        return new Message().setField(MenuKeys.FILE_DATA, data);
    }

    private String supportOutput(Job job) {
        return "# support output\n# steps " + job.steps + "\n"
                + router.system.getStringValueOr(SessionKeys.IDENTITY, "") + "\n";
    }

    /** Two action forms: a run of some steps, and the support output that leaves a file. */
    private static final String MENU = """
        {"name": "Tools", "title": "Tools", "group": "tools", "prio": 70, "section": "System", "sectionprio": 3,
         "c": [
          {"name": "Steps", "title": "Step run", "group": "tools", "type": "action", "path": [31, 1],
           "cmd": 16647440, "pollcmd": 16647441, "cancelcmd": 16647442, "autorefresh": 100,
           "request": [{"name": "steps", "type": "number", "id": "uFE0502", "min": 1, "max": 1000, "def": 5}],
           "c": [
            {"name": "status", "type": "statusbar",
             "c": [{"name": "state", "type": "string", "id": "sFE0505"}, {"name": "progress", "type": "number", "id": "uFE0503"}]},
            {"name": "done", "type": "number", "id": "uFE0504"}
           ]},
          {"name": "Supout", "title": "Make it!", "group": "tools", "type": "action", "path": [31, 2],
           "cmd": 16647440, "pollcmd": 16647441, "cancelcmd": 16647442, "autorefresh": 100,
           "request": [{"name": "name", "type": "string", "id": "sFE0500", "def": "supout"},
                       {"name": "steps", "type": "number", "id": "uFE0502", "min": 1, "max": 1000, "def": 3}],
           "c": [
            {"name": "status", "type": "statusbar",
             "c": [{"name": "state", "type": "string", "id": "sFE0505"}, {"name": "progress", "type": "number", "id": "uFE0503"}]}
           ]}
         ]}
        """;
}
