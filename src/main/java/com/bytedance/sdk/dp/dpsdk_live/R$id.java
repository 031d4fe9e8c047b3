package com.bytedance.sdk.dp.dpsdk_live;

/**
 * Every field is a public static final int set from a literal, so javac copies the value into each
 * class that reads it. Changing a number here leaves code already compiled against the old value
 * unchanged, so everything built against this class has to be rebuilt with it. No two fields share
 * a value. If two ever did, a switch using both as case labels would stop compiling.
 */
public final class R$id {

    /**
     * The fields are listed alphabetically, but the values rise in a different order. It runs f to
     * z, then A to Z, then a0 to z0 and A0 to Z0, then a1 to z1 and A1 to Z1, and so on. For
     * example, Z is 2131232417 and a0 is 2131232418, while A0 is 2131232445. Sorting by name does
     * not sort by value.
     */
    public static final int A = 2131232388;

    public static final int A0 = 2131232445;

    public static final int A1 = 2131232498;

    public static final int A2 = 2131232553;

    public static final int A3 = 2131232608;

    public static final int A4 = 2131232666;

    public static final int A5 = 2131232722;

    public static final int A6 = 2131232783;

    public static final int B = 2131232389;

    public static final int B0 = 2131232446;

    public static final int B1 = 2131232499;

    public static final int B2 = 2131232554;

    public static final int B3 = 2131232609;

    public static final int B4 = 2131232667;

    public static final int B5 = 2131232723;

    public static final int B6 = 2131232784;

    public static final int C = 2131232390;

    public static final int C0 = 2131232447;

    public static final int C1 = 2131232500;

    public static final int C2 = 2131232556;

    public static final int C3 = 2131232611;

    public static final int C4 = 2131232668;

    public static final int C5 = 2131232725;

    public static final int C6 = 2131232785;

    public static final int D = 2131232391;

    public static final int D0 = 2131232448;

    public static final int D1 = 2131232501;

    public static final int D2 = 2131232557;

    public static final int D3 = 2131232612;

    public static final int D4 = 2131232669;

    public static final int D5 = 2131232726;

    public static final int D6 = 2131232786;

    public static final int E = 2131232392;

    public static final int E0 = 2131232449;

    public static final int E1 = 2131232502;

    public static final int E2 = 2131232558;

    public static final int E3 = 2131232613;

    public static final int E4 = 2131232670;

    public static final int E5 = 2131232727;

    public static final int E6 = 2131232787;

    public static final int F = 2131232393;

    public static final int F0 = 2131232450;

    public static final int F1 = 2131232503;

    public static final int F2 = 2131232559;

    public static final int F3 = 2131232614;

    public static final int F4 = 2131232671;

    public static final int F5 = 2131232728;

    public static final int F6 = 2131232789;

    public static final int G = 2131232394;

    public static final int G0 = 2131232451;

    public static final int G1 = 2131232504;

    public static final int G2 = 2131232560;

    public static final int G3 = 2131232615;

    public static final int G4 = 2131232672;

    public static final int G5 = 2131232730;

    public static final int G6 = 2131232790;

    public static final int H = 2131232395;

    public static final int H0 = 2131232452;

    public static final int H1 = 2131232505;

    public static final int H2 = 2131232561;

    public static final int H3 = 2131232616;

    public static final int H4 = 2131232674;

    public static final int H5 = 2131232731;

    public static final int H6 = 2131232791;

    public static final int I = 2131232399;

    public static final int I0 = 2131232453;

    public static final int I1 = 2131232506;

    public static final int I2 = 2131232562;

    public static final int I3 = 2131232617;

    public static final int I4 = 2131232675;

    public static final int I5 = 2131232732;

    public static final int I6 = 2131232792;

    public static final int J = 2131232400;

    public static final int J0 = 2131232454;

    public static final int J1 = 2131232507;

    public static final int J2 = 2131232563;

    public static final int J3 = 2131232618;

    public static final int J4 = 2131232676;

    public static final int J5 = 2131232733;

    public static final int J6 = 2131232793;

    public static final int K = 2131232401;

    public static final int K0 = 2131232455;

    public static final int K1 = 2131232509;

    public static final int K2 = 2131232565;

    public static final int K3 = 2131232620;

    public static final int K4 = 2131232678;

    public static final int K5 = 2131232734;

    public static final int K6 = 2131232794;

    public static final int L = 2131232402;

    public static final int L0 = 2131232456;

    public static final int L1 = 2131232510;

    public static final int L2 = 2131232566;

    public static final int L3 = 2131232621;

    public static final int L4 = 2131232679;

    public static final int L5 = 2131232735;

    public static final int L6 = 2131232796;

    public static final int M = 2131232403;

    public static final int M0 = 2131232457;

    public static final int M1 = 2131232511;

    public static final int M2 = 2131232567;

    public static final int M3 = 2131232622;

    public static final int M4 = 2131232680;

    public static final int M5 = 2131232738;

    public static final int M6 = 2131232797;

    public static final int N = 2131232404;

    public static final int N0 = 2131232458;

    public static final int N1 = 2131232512;

    public static final int N2 = 2131232568;

    public static final int N3 = 2131232623;

    public static final int N4 = 2131232681;

    public static final int N5 = 2131232739;

    public static final int N6 = 2131232798;

    public static final int O = 2131232405;

    public static final int O0 = 2131232459;

    public static final int O1 = 2131232513;

    public static final int O2 = 2131232569;

    public static final int O3 = 2131232624;

    public static final int O4 = 2131232682;

    public static final int O5 = 2131232740;

    public static final int O6 = 2131232799;

    public static final int P = 2131232406;

    public static final int P0 = 2131232460;

    public static final int P1 = 2131232514;

    public static final int P2 = 2131232570;

    public static final int P3 = 2131232625;

    public static final int P4 = 2131232683;

    public static final int P5 = 2131232741;

    public static final int P6 = 2131232800;

    public static final int Q = 2131232407;

    public static final int Q0 = 2131232461;

    public static final int Q1 = 2131232515;

    public static final int Q2 = 2131232571;

    public static final int Q3 = 2131232628;

    public static final int Q4 = 2131232684;

    public static final int Q5 = 2131232742;

    public static final int Q6 = 2131232801;

    public static final int R = 2131232408;

    public static final int R0 = 2131232462;

    public static final int R1 = 2131232516;

    public static final int R2 = 2131232572;

    public static final int R3 = 2131232629;

    public static final int R4 = 2131232685;

    public static final int R5 = 2131232743;

    public static final int R6 = 2131232802;

    public static final int S = 2131232409;

    public static final int S0 = 2131232463;

    public static final int S1 = 2131232517;

    public static final int S2 = 2131232573;

    public static final int S3 = 2131232630;

    public static final int S4 = 2131232686;

    public static final int S5 = 2131232744;

    public static final int S6 = 2131232803;

    public static final int T = 2131232410;

    public static final int T0 = 2131232464;

    public static final int T1 = 2131232518;

    public static final int T2 = 2131232574;

    public static final int T3 = 2131232631;

    public static final int T4 = 2131232687;

    public static final int T5 = 2131232745;

    public static final int T6 = 2131232804;

    public static final int U = 2131232411;

    public static final int U0 = 2131232465;

    public static final int U1 = 2131232519;

    public static final int U2 = 2131232575;

    public static final int U3 = 2131232633;

    public static final int U4 = 2131232688;

    public static final int U5 = 2131232746;

    public static final int U6 = 2131232805;

    public static final int V = 2131232412;

    public static final int V0 = 2131232466;

    public static final int V1 = 2131232520;

    public static final int V2 = 2131232576;

    public static final int V3 = 2131232634;

    public static final int V4 = 2131232689;

    public static final int V5 = 2131232747;

    public static final int V6 = 2131232806;

    public static final int W = 2131232413;

    public static final int W0 = 2131232468;

    public static final int W1 = 2131232521;

    public static final int W2 = 2131232577;

    public static final int W3 = 2131232635;

    public static final int W4 = 2131232690;

    public static final int W5 = 2131232748;

    public static final int W6 = 2131232807;

    public static final int X = 2131232415;

    public static final int X0 = 2131232469;

    public static final int X1 = 2131232522;

    public static final int X2 = 2131232578;

    public static final int X3 = 2131232636;

    public static final int X4 = 2131232691;

    public static final int X5 = 2131232749;

    public static final int X6 = 2131232808;

    public static final int Y = 2131232416;

    public static final int Y0 = 2131232470;

    public static final int Y1 = 2131232523;

    public static final int Y2 = 2131232579;

    public static final int Y3 = 2131232637;

    public static final int Y4 = 2131232692;

    public static final int Y5 = 2131232750;

    public static final int Y6 = 2131232809;

    public static final int Z = 2131232417;

    public static final int Z0 = 2131232471;

    public static final int Z1 = 2131232524;

    public static final int Z2 = 2131232580;

    public static final int Z3 = 2131232638;

    public static final int Z4 = 2131232693;

    public static final int Z5 = 2131232751;

    public static final int Z6 = 2131232810;

    /**
     * The lowercase letters a to e sit far below the rest. a is 2131231096, e is 2131231890 and f
     * is 2131232367. So a value cannot be worked out from a neighbouring name by adding a fixed
     * offset.
     */
    public static final int a = 2131231096;

    public static final int a0 = 2131232418;

    public static final int a1 = 2131232472;

    public static final int a2 = 2131232525;

    public static final int a3 = 2131232581;

    public static final int a4 = 2131232639;

    public static final int a5 = 2131232694;

    public static final int a6 = 2131232752;

    /**
     * The 7 suffix has only lowercase names, from a7 to q7. There are no r7 to z7 fields and no
     * uppercase names with a 7. A lookup that assumes every letter has every suffix will not find
     * those names.
     */
    public static final int a7 = 2131232811;

    public static final int b = 2131231116;

    public static final int b0 = 2131232419;

    public static final int b1 = 2131232473;

    public static final int b2 = 2131232526;

    public static final int b3 = 2131232583;

    public static final int b4 = 2131232640;

    public static final int b5 = 2131232695;

    public static final int b6 = 2131232754;

    public static final int b7 = 2131232812;

    public static final int c = 2131231119;

    public static final int c0 = 2131232420;

    public static final int c1 = 2131232474;

    public static final int c2 = 2131232527;

    public static final int c3 = 2131232584;

    public static final int c4 = 2131232641;

    public static final int c5 = 2131232696;

    public static final int c6 = 2131232755;

    public static final int c7 = 2131232813;

    public static final int d = 2131231284;

    public static final int d0 = 2131232421;

    public static final int d1 = 2131232475;

    public static final int d2 = 2131232528;

    public static final int d3 = 2131232585;

    public static final int d4 = 2131232642;

    public static final int d5 = 2131232697;

    public static final int d6 = 2131232756;

    public static final int d7 = 2131232814;

    public static final int e = 2131231890;

    public static final int e0 = 2131232422;

    public static final int e1 = 2131232476;

    public static final int e2 = 2131232529;

    public static final int e3 = 2131232586;

    public static final int e4 = 2131232643;

    public static final int e5 = 2131232698;

    public static final int e6 = 2131232757;

    public static final int e7 = 2131232815;

    public static final int f = 2131232367;

    public static final int f0 = 2131232423;

    public static final int f1 = 2131232477;

    public static final int f2 = 2131232532;

    public static final int f3 = 2131232587;

    public static final int f4 = 2131232644;

    public static final int f5 = 2131232699;

    public static final int f6 = 2131232758;

    public static final int f7 = 2131232816;

    public static final int g = 2131232368;

    public static final int g0 = 2131232424;

    public static final int g1 = 2131232478;

    public static final int g2 = 2131232533;

    public static final int g3 = 2131232588;

    public static final int g4 = 2131232645;

    public static final int g5 = 2131232700;

    public static final int g6 = 2131232759;

    public static final int g7 = 2131232817;

    public static final int h = 2131232369;

    public static final int h0 = 2131232426;

    public static final int h1 = 2131232479;

    public static final int h2 = 2131232534;

    public static final int h3 = 2131232589;

    public static final int h4 = 2131232646;

    public static final int h5 = 2131232701;

    public static final int h6 = 2131232760;

    public static final int h7 = 2131232818;

    public static final int i = 2131232370;

    public static final int i0 = 2131232427;

    public static final int i1 = 2131232480;

    public static final int i2 = 2131232535;

    public static final int i3 = 2131232590;

    public static final int i4 = 2131232647;

    public static final int i5 = 2131232702;

    public static final int i6 = 2131232761;

    public static final int i7 = 2131232819;

    public static final int j = 2131232371;

    public static final int j0 = 2131232428;

    public static final int j1 = 2131232481;

    public static final int j2 = 2131232536;

    public static final int j3 = 2131232591;

    public static final int j4 = 2131232648;

    public static final int j5 = 2131232703;

    public static final int j6 = 2131232762;

    public static final int j7 = 2131232820;

    public static final int k = 2131232372;

    public static final int k0 = 2131232429;

    public static final int k1 = 2131232482;

    public static final int k2 = 2131232537;

    public static final int k3 = 2131232592;

    public static final int k4 = 2131232649;

    public static final int k5 = 2131232704;

    public static final int k6 = 2131232763;

    public static final int k7 = 2131232821;

    public static final int l = 2131232373;

    public static final int l0 = 2131232430;

    public static final int l1 = 2131232483;

    public static final int l2 = 2131232538;

    public static final int l3 = 2131232593;

    public static final int l4 = 2131232650;

    public static final int l5 = 2131232705;

    public static final int l6 = 2131232764;

    public static final int l7 = 2131232822;

    public static final int m = 2131232374;

    public static final int m0 = 2131232431;

    public static final int m1 = 2131232484;

    public static final int m2 = 2131232539;

    public static final int m3 = 2131232594;

    public static final int m4 = 2131232651;

    public static final int m5 = 2131232708;

    public static final int m6 = 2131232765;

    public static final int m7 = 2131232823;

    public static final int n = 2131232375;

    public static final int n0 = 2131232432;

    public static final int n1 = 2131232485;

    public static final int n2 = 2131232540;

    public static final int n3 = 2131232595;

    public static final int n4 = 2131232652;

    public static final int n5 = 2131232709;

    public static final int n6 = 2131232766;

    public static final int n7 = 2131232825;

    public static final int o = 2131232376;

    public static final int o0 = 2131232433;

    public static final int o1 = 2131232486;

    public static final int o2 = 2131232541;

    public static final int o3 = 2131232596;

    public static final int o4 = 2131232653;

    public static final int o5 = 2131232710;

    public static final int o6 = 2131232767;

    /**
     * The values from o7 onward jump ahead. n7 is 2131232825, o7 is 2131232848, p7 is 2131232867
     * and q7 is 2131233010. They stay increasing and distinct, but the gaps are not regular.
     */
    public static final int o7 = 2131232848;

    public static final int p = 2131232377;

    public static final int p0 = 2131232434;

    public static final int p1 = 2131232487;

    public static final int p2 = 2131232542;

    public static final int p3 = 2131232597;

    public static final int p4 = 2131232654;

    public static final int p5 = 2131232711;

    public static final int p6 = 2131232768;

    public static final int p7 = 2131232867;

    public static final int q = 2131232378;

    public static final int q0 = 2131232435;

    public static final int q1 = 2131232488;

    public static final int q2 = 2131232543;

    public static final int q3 = 2131232598;

    public static final int q4 = 2131232655;

    public static final int q5 = 2131232712;

    public static final int q6 = 2131232769;

    public static final int q7 = 2131233010;

    public static final int r = 2131232379;

    public static final int r0 = 2131232436;

    public static final int r1 = 2131232489;

    public static final int r2 = 2131232544;

    public static final int r3 = 2131232599;

    public static final int r4 = 2131232656;

    public static final int r5 = 2131232713;

    public static final int r6 = 2131232770;

    public static final int s = 2131232380;

    public static final int s0 = 2131232437;

    public static final int s1 = 2131232490;

    public static final int s2 = 2131232545;

    public static final int s3 = 2131232600;

    public static final int s4 = 2131232657;

    public static final int s5 = 2131232714;

    public static final int s6 = 2131232771;

    public static final int t = 2131232381;

    public static final int t0 = 2131232438;

    public static final int t1 = 2131232491;

    public static final int t2 = 2131232546;

    public static final int t3 = 2131232601;

    public static final int t4 = 2131232658;

    public static final int t5 = 2131232715;

    public static final int t6 = 2131232772;

    public static final int u = 2131232382;

    public static final int u0 = 2131232439;

    public static final int u1 = 2131232492;

    public static final int u2 = 2131232547;

    public static final int u3 = 2131232602;

    public static final int u4 = 2131232659;

    public static final int u5 = 2131232716;

    public static final int u6 = 2131232773;

    public static final int v = 2131232383;

    public static final int v0 = 2131232440;

    public static final int v1 = 2131232493;

    public static final int v2 = 2131232548;

    public static final int v3 = 2131232603;

    public static final int v4 = 2131232660;

    public static final int v5 = 2131232717;

    public static final int v6 = 2131232774;

    public static final int w = 2131232384;

    public static final int w0 = 2131232441;

    public static final int w1 = 2131232494;

    public static final int w2 = 2131232549;

    public static final int w3 = 2131232604;

    public static final int w4 = 2131232662;

    public static final int w5 = 2131232718;

    public static final int w6 = 2131232775;

    public static final int x = 2131232385;

    public static final int x0 = 2131232442;

    public static final int x1 = 2131232495;

    public static final int x2 = 2131232550;

    public static final int x3 = 2131232605;

    public static final int x4 = 2131232663;

    public static final int x5 = 2131232719;

    public static final int x6 = 2131232779;

    public static final int y = 2131232386;

    public static final int y0 = 2131232443;

    public static final int y1 = 2131232496;

    public static final int y2 = 2131232551;

    public static final int y3 = 2131232606;

    public static final int y4 = 2131232664;

    public static final int y5 = 2131232720;

    public static final int y6 = 2131232780;

    public static final int z = 2131232387;

    public static final int z0 = 2131232444;

    public static final int z1 = 2131232497;

    public static final int z2 = 2131232552;

    public static final int z3 = 2131232607;

    public static final int z4 = 2131232665;

    public static final int z5 = 2131232721;

    public static final int z6 = 2131232781;
}
