/*
 * Runs a seeded blackjack simulation of several wager plans racing to multiply a bankroll within a
 * fixed number of hands, then writes text reports. For every mission (start bankroll, multiplier,
 * deadline), session and model, run plays hands through wager and play, with cards drawn from a
 * tape seeded only by cohort, mission, session and hand number, so all models face identical
 * cards. Per-model Stats objects collect the tallies, and report, samples and appendCohort turn
 * them into text. main runs a primary and a holdout cohort and fingerprints the output with
 * SHA-256.
 */
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public final class DeterministicBlackjackPhase126 {
    /**
     * SESSIONS is the session count per mission per cohort; TAPE is the number of pre-drawn cards
     * available to a single hand, and play indexes into it without a bounds check.
     */
    static final int SESSIONS = 5000, TAPE = 80;
    static final long PRIMARY_SEED = 126001L, HOLDOUT_SEED = 126101L;
    static final double[] STARTS = {100.0, 1000.0};
    /**
     * Missions are every combination of STARTS, MULTIPLIERS and DEADLINES, giving four here; the
     * deadline is the maximum number of hands in a session.
     */
    static final int[] MULTIPLIERS = {3, 5}, DEADLINES = {5};
    enum Action {HIT, STAND, DOUBLE} enum Result {WIN, LOSS, PUSH}
    enum Model {
        FLAT_ONE_PERCENT("Flat 1% control"), FIXED_TEN_PERCENT("Fixed 10% accelerator"),
        FIXED_TWENTY_FIVE_PERCENT("Fixed 25% accelerator"), FIXED_FIFTY_PERCENT("Fixed 50% accelerator"),
        DEADLINE_PRESSURE("Deadline-pressure accelerator"), ALL_OR_OBJECTIVE("All-or-objective accelerator");
        final String label; Model(String label){this.label=label;}
    }
    static final class Hand { final ArrayList<Integer> cards=new ArrayList<>();
        /**
         * Counts each ace as 11, then drops 10 per ace while the total is over 21; for example
         * 11,11,9 sums to 31 and one reduction gives 21.
         */
        int total(){int t=0,a=0;for(int c:cards){t+=c;if(c==11)a++;}while(t>21&&a-->0)t-=10;return t;}
        /**
         * Soft when an ace still counts as 11 after total's reductions, so 11,6 is soft 17 and
         * 11,11 soft 12, while 11,6,10 counts as hard 17.
         */
        boolean soft(){int t=0;for(int c:cards)t+=c==11?1:c;return cards.contains(11)&&t+10==total();}
        boolean bust(){return total()>21;} boolean blackjack(){return cards.size()==2&&total()==21;}
    }
    static final class Outcome{Result result;double net;int cardsUsed;}
    /**
     * One Stats exists per model per mission; the total fields are sums over sessions that
     * appendCohort later divides by sessions or targetHits.
     */
    static final class Stats{long sessions,targetHits,retainedHits,ruins,severeLoss50,severeLoss75,profitableFailures,handsPlayed,wins,losses,pushes;double totalEnd,totalPeak,totalStake,totalMaxBet,minEnd=Double.POSITIVE_INFINITY,maxEnd=Double.NEGATIVE_INFINITY,totalFirstHitBank,totalHitHand;StringBuilder samples=new StringBuilder();int sampleCount;}
    /**
     * The target is start times multiplier, so £100 at 3x gives 300 and the key reads
     * £100_to_3x_5h.
     */
    static final class Config{final double start,target;final int mult,deadline;Config(double s,int m,int d){start=s;mult=m;deadline=d;target=s*m;} String key(){return String.format(Locale.UK,"£%.0f_to_%dx_%dh",start,mult,deadline);}}
    // Aces are drawn as 11, face cards as 10.
    static int drawValue(Random r){int rank=r.nextInt(13)+1;return rank==1?11:Math.min(rank,10);} static int[] tape(long seed){Random r=new Random(seed);int[] t=new int[TAPE];for(int i=0;i<TAPE;i++)t[i]=drawValue(r);return t;}
    // Every mission, session and hand gets its own reproducible card tape.
    static long handSeed(long base,int config,int session,int hand){return base+config*100000007L+session*1000003L+hand*10007L;}
    /**
     * up is the dealer's first card with an ace as 11; canDouble is true only for the first
     * decision, and the soft branch doubles only against dealer cards in the ranges listed.
     */
    static Action textbook(Hand h,int up,boolean canDouble){int t=h.total();if(h.soft()){if(t>=19)return Action.STAND;if(t==18)return canDouble&&up>=3&&up<=6?Action.DOUBLE:up>=9?Action.HIT:Action.STAND;if(t==17)return canDouble&&up>=3&&up<=6?Action.DOUBLE:Action.HIT;if(t==15||t==16)return canDouble&&up>=4&&up<=6?Action.DOUBLE:Action.HIT;if(t==13||t==14)return canDouble&&up>=5&&up<=6?Action.DOUBLE:Action.HIT;return Action.HIT;}
      // A hard 11 doubles against anything but a dealer ace, a hard 10 against 2 to 9, and totals
      // of 8 or less always hit.
      if(t>=17)return Action.STAND;if(t>=13)return up>=2&&up<=6?Action.STAND:Action.HIT;if(t==12)return up>=4&&up<=6?Action.STAND:Action.HIT;if(t==11)return canDouble&&up!=11?Action.DOUBLE:Action.HIT;if(t==10)return canDouble&&up<=9?Action.DOUBLE:Action.HIT;if(t==9)return canDouble&&up>=3&&up<=6?Action.DOUBLE:Action.HIT;return Action.HIT;}
    /**
     * Deals player, dealer, player, dealer from the tape, then consumes cards in order. A DOUBLE
     * is honoured only when twice the wager fits the bankroll; otherwise it falls through to an
     * ordinary hit and doubling is lost. The dealer draws only if the player stands unbusted and
     * stops at any 17. Naturals settle first at 3:2, and m scales the stake only in non-natural
     * settlements.
     */
    static Outcome play(int[] cards,double wager,double bank){int c=0;Hand p=new Hand(),d=new Hand();p.cards.add(cards[c++]);d.cards.add(cards[c++]);p.cards.add(cards[c++]);d.cards.add(cards[c++]);double m=1.0;boolean first=true;if(!p.blackjack()&&!d.blackjack()){while(!p.bust()){Action a=textbook(p,d.cards.get(0),first);if(a==Action.STAND)break;if(a==Action.DOUBLE&&first&&2*wager<=bank){m=2.0;p.cards.add(cards[c++]);break;}p.cards.add(cards[c++]);first=false;} if(!p.bust())while(d.total()<17)d.cards.add(cards[c++]);} Outcome o=new Outcome();o.cardsUsed=c;if(p.blackjack()&&!d.blackjack()){o.result=Result.WIN;o.net=1.5*wager;}else if(d.blackjack()&&!p.blackjack()){o.result=Result.LOSS;o.net=-wager;}else if(p.blackjack()&&d.blackjack()){o.result=Result.PUSH;o.net=0;}else if(p.bust()){o.result=Result.LOSS;o.net=-m*wager;}else if(d.bust()||p.total()>d.total()){o.result=Result.WIN;o.net=m*wager;}else if(p.total()<d.total()){o.result=Result.LOSS;o.net=-m*wager;}else{o.result=Result.PUSH;o.net=0;}return o;}
    /**
     * left is hands remaining after this one, so with a deadline of 5 it runs 4 down to 0. The
     * default branch serves ALL_OR_OBJECTIVE and divides by left only when left exceeds 2.
     * Example: DEADLINE_PRESSURE with bank 100, target 300, hand 1 gives max(50, 200/4) = 50; at
     * hand 3 ALL_OR_OBJECTIVE stakes the whole bank.
     */
    static double wager(Model model,double bank,double start,double target,int hand,int deadline){if(bank<=0)return 0;double bet;int left=deadline-hand;double rem=Math.max(0,target-bank);switch(model){case FLAT_ONE_PERCENT->bet=start*.01;case FIXED_TEN_PERCENT->bet=bank*.10;case FIXED_TWENTY_FIVE_PERCENT->bet=bank*.25;case FIXED_FIFTY_PERCENT->bet=bank*.50;case DEADLINE_PRESSURE->bet=Math.max(bank*(left<=2?.75:left<=5?.50:.25),rem/Math.max(1,left));default->{ if(left<=2)bet=bank; else if(left<=5)bet=Math.max(bank*.75,rem/left); else bet=Math.max(bank*.50,rem/left);} }
        // Round down to pence, bet at least 1 and never more than the bankroll.
        return Math.min(bank,Math.max(1.0,Math.floor(bet*100)/100.0));}
    /**
     * cfg counts missions in loop order and feeds handSeed, so each mission has its own tapes
     * while every model in a session replays the same cards. A session ends at the deadline, on an
     * empty bank, or on the hand that reaches the target. The bank is clamped at 0 after each
     * hand, and the LinkedHashMap keeps missions in loop order for the report.
     */
    static LinkedHashMap<String,EnumMap<Model,Stats>> run(long base,String cohort){LinkedHashMap<String,EnumMap<Model,Stats>> out=new LinkedHashMap<>();int cfg=0;for(double s:STARTS)for(int m:MULTIPLIERS)for(int d:DEADLINES){Config c=new Config(s,m,d);EnumMap<Model,Stats> stats=new EnumMap<>(Model.class);for(Model model:Model.values())stats.put(model,new Stats());out.put(c.key(),stats);for(int session=0;session<SESSIONS;session++)for(Model model:Model.values()){Stats st=stats.get(model);st.sessions++;double bank=s,peak=s;int hit=0;double hitBank=0,maxBet=0,stake=0;for(int hand=1;hand<=d&&bank>0&&hit==0;hand++){double wager=wager(model,bank,s,c.target,hand,d);Outcome o=play(tape(handSeed(base,cfg,session,hand)),wager,bank);bank+=o.net;if(bank<0)bank=0;peak=Math.max(peak,bank);maxBet=Math.max(maxBet,wager);stake+=wager;st.handsPlayed++;if(o.result==Result.WIN)st.wins++;else if(o.result==Result.LOSS)st.losses++;else st.pushes++;if(bank>=c.target){hit=hand;hitBank=bank;st.targetHits++;st.retainedHits++;break;}}
                // Ruin and severe-loss counts cover only sessions that missed the target, so a hit
                // session never adds to them; the tiny threshold treats a zero bank as ruin.
                st.totalEnd+=bank;st.totalPeak+=peak;st.totalMaxBet+=maxBet;st.totalStake+=stake;st.minEnd=Math.min(st.minEnd,bank);st.maxEnd=Math.max(st.maxEnd,bank); if(hit>0){st.totalHitHand+=hit;st.totalFirstHitBank+=hitBank;} else {if(bank<=.00001)st.ruins++;if(bank<s*.50)st.severeLoss50++;if(bank<s*.25)st.severeLoss75++;if(bank>s)st.profitableFailures++;}
                // Keeps at most three samples per model per mission, the earliest sessions that
                // either hit the target or ended ruined.
                if(st.sampleCount<3&&(hit>0||bank<=.00001)){st.sampleCount++;st.samples.append(cohort).append(" | ").append(c.key()).append(" | ").append(model.label).append(" | session ").append(session+1).append(" | ").append(hit>0?"TARGET HIT hand "+hit+" at £"+fmt(hitBank):"RUIN").append(" | peak £").append(fmt(peak)).append(" | end £").append(fmt(bank)).append(" | max wager £").append(fmt(maxBet)).append('\n');}}
            // Advanced only after all sessions of a mission, so every session and model in one
            // mission shares the same cfg.
            cfg++;}
        return out;}
    /**
     * Both use Locale.UK so the decimal separator is always a point, which keeps the text and its
     * hash stable across machines.
     */
    static String fmt(double v){return String.format(Locale.UK,"%.2f",v);} static String pct(long n,long d){return String.format(Locale.UK,"%.2f%%",100.0*n/d);}
    /**
     * Primary results always precede holdout results, and the fixed text blocks sit around them,
     * so the output order is deterministic.
     */
    static String report(LinkedHashMap<String,EnumMap<Model,Stats>> a,LinkedHashMap<String,EnumMap<Model,Stats>> b){StringBuilder x=new StringBuilder();
        x.append("PHASE 1.26 RESULTS — FIVE-HAND BANKROLL MULTIPLICATION\n\nLAYMAN QUESTION\n---------------\nHow often can a determined player multiply £100 or £1,000 by three or five within only five hands, and how many severe losses or complete bankroll failures accompany each visible success?\n\nDESIGN\n------\n5,000 primary and 5,000 independent holdout sessions for each of four missions: two starting bankrolls (£100 and £1,000), two targets (3x and 5x), and one deliberately compressed five-hand deadline. All models use the same deterministic cards within each mission and session. Playing decisions remain textbook; only wager aggression changes. A session stops immediately when its target is reached, preventing successful models from giving the target back.\n\n");
        appendCohort(x,a,"PRIMARY COHORT");appendCohort(x,b,"INDEPENDENT HOLDOUT COHORT");
        x.append("INTERPRETATION RULES\n--------------------\nTarget success is the mission-based result. Average ending bankroll, severe-loss frequency and ruin expose the financial cost hidden behind that binary success measure. A session ending at £299 after starting at £100 is financially excellent but still fails a declared £300 target; both facts are reported rather than treating them as equivalent.\n\nSCIENTIFIC BOUNDARY\n-------------------\nNo card counting, hidden-card inspection, future-card access, remaining-shoe estimate, shuffle knowledge or shoe manipulation is used. This experiment quantifies a high-risk behavioural objective and does not recommend attempting it with real money. No guide or manual is created during the research programme.\n");
        return x.toString();}
    /**
     * The underline matches the title length; the average hit hand is appended only when
     * targetHits is positive, avoiding division by zero.
     */
    static void appendCohort(StringBuilder x,LinkedHashMap<String,EnumMap<Model,Stats>> m,String title){x.append(title).append('\n').append("=".repeat(title.length())).append('\n');for(var c:m.entrySet()){x.append("\nMISSION ").append(c.getKey()).append('\n');for(Model model:Model.values()){Stats s=c.getValue().get(model);x.append(String.format(Locale.UK,"%-32s target %7s | ruin %7s | <50%% start %7s | <25%% start %7s | avg end £%9.2f | avg max wager £%8.2f | avg stake £%9.2f",model.label,pct(s.targetHits,s.sessions),pct(s.ruins,s.sessions),pct(s.severeLoss50,s.sessions),pct(s.severeLoss75,s.sessions),s.totalEnd/s.sessions,s.totalMaxBet/s.sessions,s.totalStake/s.sessions));if(s.targetHits>0)x.append(String.format(Locale.UK," | avg hit hand %.2f",s.totalHitHand/s.targetHits));x.append('\n');}}x.append('\n');}
    /**
     * Concatenates the stored samples in cohort, mission and model order, skipping models that
     * recorded none.
     */
    static String samples(LinkedHashMap<String,EnumMap<Model,Stats>> a,LinkedHashMap<String,EnumMap<Model,Stats>> b){StringBuilder x=new StringBuilder("PHASE 1.26 — REPRESENTATIVE DETERMINISTIC SESSIONS\n\nThese are illustrations only; the aggregate primary and holdout cohorts provide the evidence.\n\n");for(var m:List.of(a,b))for(var c:m.entrySet())for(Model model:Model.values()){Stats s=c.getValue().get(model);if(s.samples.length()>0)x.append(s.samples);}return x.toString();}
    /**
     * Encodes each digest byte as two lower-case hex digits, giving a 64-character fingerprint.
     */
    static String hash(String x)throws Exception{byte[] h=MessageDigest.getInstance("SHA-256").digest(x.getBytes(StandardCharsets.UTF_8));StringBuilder s=new StringBuilder();for(byte b:h)s.append(String.format("%02x",b));return s.toString();}
    static void write(String f,String x)throws Exception{Files.writeString(Path.of(f),x,StandardCharsets.UTF_8);}
    /**
     * Replaces standard output with an auto-flushing UTF-8 stream so the pound sign prints intact.
     * The fingerprint covers results plus samples, and because every card comes from the fixed
     * seeds, a repeat run yields the same hash; the replay text quotes PRIMARY_SEED and
     * HOLDOUT_SEED.
     */
    public static void main(String[] ignored)throws Exception{System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out),true,StandardCharsets.UTF_8));var primary=run(PRIMARY_SEED,"PRIMARY");var holdout=run(HOLDOUT_SEED,"HOLDOUT");String results=report(primary,holdout),samples=samples(primary,holdout);String replay="PHASE 1.26 DETERMINISTIC REPLAY VERIFICATION\n\nPrimary seed: "+PRIMARY_SEED+"\nHoldout seed: "+HOLDOUT_SEED+"\nEvidence SHA-256: "+hash(results+samples)+"\nA second complete execution must reproduce this exact fingerprint.\n";
        String layman="PHASE 1.26 — LAYMAN EXPLANATION\n\nThis final compression test asks whether the same aggressive player can turn £100 or £1,000 into three or five times that amount within only five hands. The shorter window reduces opportunities for hesitation, pattern stories and behaviour changes during the session.\n\nThe experiment keeps playing decisions textbook and changes only the wager plan. Some sessions will produce spectacular rapid success. The scientific purpose is to count all the unsuccessful attempts behind those memorable outcomes: missed targets, severe losses and complete bankroll exhaustion.\n\nA target hit is recorded immediately and the session stops. This prevents a successful player from losing the achieved target afterwards. The evidence therefore gives the aggressive objective its fairest possible test while still publishing its full financial cost.\n\nThis is behavioural research, not advice to gamble.\n";
        String readme="DETERMINISTIC BLACKJACK DECISION ENGINE RESEARCH\nPHASE 1.26 — FIVE-HAND BANKROLL MULTIPLICATION\n\nSTART HERE\nPhase_1_26_Five_Hand_Multiplication_Results.txt\n\nFILES\n- DeterministicBlackjackPhase126.java — complete source\n- Phase_1_26_Five_Hand_Multiplication_Results.txt — primary and holdout evidence\n- Phase_1_26_Layman_Explanation.txt — plain-English explanation\n- Phase_1_26_Representative_Sessions.txt — deterministic examples\n- Phase_1_26_Replay_Verification.txt — replay fingerprint\n- Phase_1_26_Findings_Summary.txt — concise conclusions\n- output.txt — executed console output\n- compile_errors.txt and runtime_errors.txt — execution checks\n- Preserved_Phase_1_25_Package.zip — complete previous phase\n\nNo guide or manual is created during the research programme.\n";
        // Files.writeString creates or overwrites each file in the working directory; only the
        // results and replay text go to the console.
        write("Phase_1_26_Five_Hand_Multiplication_Results.txt",results);write("Phase_1_26_Representative_Sessions.txt",samples);write("Phase_1_26_Replay_Verification.txt",replay);write("Phase_1_26_Layman_Explanation.txt",layman);write("Phase_1_26_README.txt",readme);System.out.print(results+"\n"+replay);}}
