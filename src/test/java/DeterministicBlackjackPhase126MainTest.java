/*
 * The four jobs through main itself, started twice as a child process, each in its own temporary
 * folder: results, representative sessions, replay fingerprint, layman explanation and package README.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Before any test, two separate JVM processes run the program's main entry point and each run's
 * console text is kept. The tests only inspect those two shared runs and never start the program
 * themselves. One test parses the results by cohort and mission, and one checks every session
 * line. One recomputes the SHA-256 fingerprint and compares the two runs, and one checks the
 * explanation and the README.
 */
class DeterministicBlackjackPhase126MainTest {
    static final String RESULTS = "Phase_1_26_Five_Hand_Multiplication_Results.txt", SESSIONS = "Phase_1_26_Representative_Sessions.txt", REPLAY = "Phase_1_26_Replay_Verification.txt";
    static final List<String> FILES = List.of(RESULTS, SESSIONS, REPLAY, "Phase_1_26_Layman_Explanation.txt", "Phase_1_26_README.txt");
    static final List<String> MISSIONS = List.of("£100_to_3x_5h", "£100_to_5x_5h", "£1000_to_3x_5h", "£1000_to_5x_5h");
    @TempDir static Path first, second;
    static String console, secondConsole;

    /**
     * Starts the same Java runtime with the test classpath and dir as its working folder, so the
     * program's relative output files land there. Standard output is read to the end before
     * waitFor, so a full pipe cannot stall the child, and a nonzero exit code fails the setup.
     */
    static String start(Path dir) throws Exception {
        Process p = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(), "-cp", System.getProperty("java.class.path"), "DeterministicBlackjackPhase126")
            .directory(dir.toFile()).redirectError(ProcessBuilder.Redirect.INHERIT).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertEquals(0, p.waitFor());
        return out;
    }
    /**
     * UTF-8 matters because the outputs contain pound signs and em dashes.
     */
    static String read(Path dir, String file) throws Exception { return Files.readString(dir.resolve(file), StandardCharsets.UTF_8); }
    @BeforeAll static void runTwice() throws Exception { console = start(first); secondConsole = start(second); }

    @Test void resultsCoverBothCohortsEveryMissionAndModel() throws Exception {
        String results = read(first, RESULTS);
        assertTrue(console.startsWith(results));
        // A missing heading gives -1, which breaks the ordering check below, so all three headings
        // must be present and in this order.
        int primary = results.indexOf("PRIMARY COHORT\n"), holdout = results.indexOf("INDEPENDENT HOLDOUT COHORT\n"), end = results.indexOf("INTERPRETATION RULES");
        assertTrue(primary >= 0 && primary < holdout && holdout < end);
        for (String cohort : List.of(results.substring(primary, holdout), results.substring(holdout, end)))
            for (String mission : MISSIONS) {
                int at = cohort.indexOf("\nMISSION " + mission + "\n");
                assertTrue(at >= 0, mission);
                // The block runs from the MISSION line to the next blank line. If there is no
                // blank line, indexOf returns -1 and substring throws.
                String block = cohort.substring(at + 1, cohort.indexOf("\n\n", at + 1));
                // Each model label must start a line and be followed by spaces, target, spaces and
                // a two-decimal percentage such as 12.34%.
                for (DeterministicBlackjackPhase126.Model model : DeterministicBlackjackPhase126.Model.values())
                    assertTrue(Pattern.compile("^" + Pattern.quote(model.label) + " +target +\\d+\\.\\d\\d%", Pattern.MULTILINE).matcher(block).find(), mission + " " + model);
            }
    }

    @Test void sessionsAreTargetHitsOrRuinsAtMostThreePerModel() throws Exception {
        String[] lines = read(first, SESSIONS).split("\n");
        assertEquals("PHASE 1.26 — REPRESENTATIVE DETERMINISTIC SESSIONS", lines[0]);
        Pattern line = Pattern.compile("(PRIMARY|HOLDOUT) \\| (£\\d+_to_\\dx_5h) \\| ([^|]+) \\| session \\d+ \\| (TARGET HIT hand [1-5] at £\\d+\\.\\d\\d|RUIN) \\| peak £.*");
        Map<String, Integer> counts = new HashMap<>();
        // The three lines after the title are not checked, and every later line must be a session.
        for (int i = 4; i < lines.length; i++) {
            Matcher m = line.matcher(lines[i]);
            assertTrue(m.matches(), lines[i]);
            // merge returns the updated count for the cohort, mission and model key, so a fourth
            // session for the same triple fails.
            assertTrue(counts.merge(m.group(1) + m.group(2) + m.group(3), 1, Integer::sum) <= 3, lines[i]);
        }
        assertTrue(counts.keySet().stream().anyMatch(k -> k.startsWith("PRIMARY")) && counts.keySet().stream().anyMatch(k -> k.startsWith("HOLDOUT")));
    }

    @Test void fingerprintHashesResultsAndSessionsAndRepeats() throws Exception {
        String replay = read(first, REPLAY);
        Matcher m = Pattern.compile("Evidence SHA-256: ([0-9a-f]{64})\n").matcher(replay);
        assertTrue(m.find(), replay);
        byte[] evidence = (read(first, RESULTS) + read(first, SESSIONS)).getBytes(StandardCharsets.UTF_8);
        // The digest covers the results text, then the sessions text, with nothing between them.
        // HexFormat.of() writes lowercase, which matches the pattern above.
        assertEquals(HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(evidence)), m.group(1));
        // The replay text must be the last thing printed, after a newline.
        assertTrue(console.endsWith("\n" + replay));
        assertEquals(console, secondConsole);
        for (String file : FILES) assertEquals(read(first, file), read(second, file), file);
    }

    @Test void laymanExplanationAndPackageReadmeAreWritten() throws Exception {
        assertTrue(read(first, "Phase_1_26_Layman_Explanation.txt").startsWith("PHASE 1.26 — LAYMAN EXPLANATION\n\n"));
        String readme = read(first, "Phase_1_26_README.txt");
        // subList(0, 4) leaves out the README itself. Each other file needs a bullet with an em
        // dash after its name.
        for (String file : FILES.subList(0, 4)) assertTrue(readme.contains("- " + file + " — "), file);
    }
}
