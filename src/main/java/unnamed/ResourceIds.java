/*
 * Collects integer resource identifiers in one class so the rest of the program can name views,
 * menu items and two strings through ResourceIds instead of the generated resource class R. Each
 * field copies exactly one value from R. No field reads another field, so there is no ordering
 * dependency between them, and the class has no methods and no mutable state. If an R field is a
 * compile-time constant, the copy here is folded in by the compiler. Otherwise the copy is read
 * from R when ResourceIds is initialized and is not a constant expression, so it cannot be used as
 * a switch case label. Renaming a resource in a layout or menu requires changing the matching R
 * reference here, or this class stops compiling.
 */
package unnamed;

/**
 * The class is final, so it cannot be subclassed, and every member is static, so callers read
 * values through the class name and never need an instance.
 */
public final class ResourceIds
{
    /**
     * The 26 fields from ID_UPPER_A to ID_UPPER_Z each take one uppercase letter and read the R id
     * desc_el_ followed by that same letter. For example, ID_UPPER_Q reads R.id.desc_el_Q. The
     * letter in the field name matches the letter in the R name on every line.
     */
    public static final int ID_UPPER_A  = R.id.desc_el_A;
    public static final int ID_UPPER_B  = R.id.desc_el_B;
    public static final int ID_UPPER_C  = R.id.desc_el_C;
    public static final int ID_UPPER_D  = R.id.desc_el_D;
    public static final int ID_UPPER_E  = R.id.desc_el_E;
    public static final int ID_UPPER_F  = R.id.desc_el_F;
    public static final int ID_UPPER_G  = R.id.desc_el_G;
    public static final int ID_UPPER_H  = R.id.desc_el_H;
    public static final int ID_UPPER_I  = R.id.desc_el_I;
    public static final int ID_UPPER_J  = R.id.desc_el_J;
    public static final int ID_UPPER_K  = R.id.desc_el_K;
    public static final int ID_UPPER_L  = R.id.desc_el_L;
    public static final int ID_UPPER_M  = R.id.desc_el_M;
    public static final int ID_UPPER_N  = R.id.desc_el_N;
    public static final int ID_UPPER_O  = R.id.desc_el_O;
    public static final int ID_UPPER_P  = R.id.desc_el_P;
    public static final int ID_UPPER_Q  = R.id.desc_el_Q;
    public static final int ID_UPPER_R  = R.id.desc_el_R;
    public static final int ID_UPPER_S  = R.id.desc_el_S;
    public static final int ID_UPPER_T  = R.id.desc_el_T;
    public static final int ID_UPPER_U  = R.id.desc_el_U;
    public static final int ID_UPPER_V  = R.id.desc_el_V;
    public static final int ID_UPPER_W  = R.id.desc_el_W;
    public static final int ID_UPPER_X  = R.id.desc_el_X;
    public static final int ID_UPPER_Y  = R.id.desc_el_Y;
    /**
     * ID_UPPER_Z ends the single-letter uppercase block. These fields read desc_el_ names, while
     * the digit-suffixed fields below read mot_len_ names. So ID_UPPER_A and ID_UPPER_A0 refer to
     * two different R entries even though they share a letter.
     */
    public static final int ID_UPPER_Z  = R.id.desc_el_Z;

    /**
     * Each uppercase letter has exactly six fields here, digits 0 through 5, giving 26 × 6 = 156
     * fields that end at ID_UPPER_Z5. The letter and digit carry over unchanged: ID_UPPER_C3 reads
     * R.id.mot_len_C3, and ID_UPPER_K0 reads R.id.mot_len_K0.
     */
    public static final int ID_UPPER_A0 = R.id.mot_len_A0;
    public static final int ID_UPPER_A1 = R.id.mot_len_A1;
    public static final int ID_UPPER_A2 = R.id.mot_len_A2;
    public static final int ID_UPPER_A3 = R.id.mot_len_A3;
    public static final int ID_UPPER_A4 = R.id.mot_len_A4;
    public static final int ID_UPPER_A5 = R.id.mot_len_A5;
    public static final int ID_UPPER_B0 = R.id.mot_len_B0;
    public static final int ID_UPPER_B1 = R.id.mot_len_B1;
    public static final int ID_UPPER_B2 = R.id.mot_len_B2;
    public static final int ID_UPPER_B3 = R.id.mot_len_B3;
    public static final int ID_UPPER_B4 = R.id.mot_len_B4;
    public static final int ID_UPPER_B5 = R.id.mot_len_B5;
    public static final int ID_UPPER_C0 = R.id.mot_len_C0;
    public static final int ID_UPPER_C1 = R.id.mot_len_C1;
    public static final int ID_UPPER_C2 = R.id.mot_len_C2;
    public static final int ID_UPPER_C3 = R.id.mot_len_C3;
    public static final int ID_UPPER_C4 = R.id.mot_len_C4;
    public static final int ID_UPPER_C5 = R.id.mot_len_C5;
    public static final int ID_UPPER_D0 = R.id.mot_len_D0;
    public static final int ID_UPPER_D1 = R.id.mot_len_D1;
    public static final int ID_UPPER_D2 = R.id.mot_len_D2;
    public static final int ID_UPPER_D3 = R.id.mot_len_D3;
    public static final int ID_UPPER_D4 = R.id.mot_len_D4;
    public static final int ID_UPPER_D5 = R.id.mot_len_D5;
    public static final int ID_UPPER_E0 = R.id.mot_len_E0;
    public static final int ID_UPPER_E1 = R.id.mot_len_E1;
    public static final int ID_UPPER_E2 = R.id.mot_len_E2;
    public static final int ID_UPPER_E3 = R.id.mot_len_E3;
    public static final int ID_UPPER_E4 = R.id.mot_len_E4;
    public static final int ID_UPPER_E5 = R.id.mot_len_E5;
    public static final int ID_UPPER_F0 = R.id.mot_len_F0;
    public static final int ID_UPPER_F1 = R.id.mot_len_F1;
    public static final int ID_UPPER_F2 = R.id.mot_len_F2;
    public static final int ID_UPPER_F3 = R.id.mot_len_F3;
    public static final int ID_UPPER_F4 = R.id.mot_len_F4;
    public static final int ID_UPPER_F5 = R.id.mot_len_F5;
    public static final int ID_UPPER_G0 = R.id.mot_len_G0;
    public static final int ID_UPPER_G1 = R.id.mot_len_G1;
    public static final int ID_UPPER_G2 = R.id.mot_len_G2;
    public static final int ID_UPPER_G3 = R.id.mot_len_G3;
    public static final int ID_UPPER_G4 = R.id.mot_len_G4;
    public static final int ID_UPPER_G5 = R.id.mot_len_G5;
    /**
     * The letter-then-digit order holds through the whole block, so the field for a given R name
     * can be found by reading across. For example, R.id.mot_len_H4 is read only by ID_UPPER_H4.
     */
    public static final int ID_UPPER_H0 = R.id.mot_len_H0;
    public static final int ID_UPPER_H1 = R.id.mot_len_H1;
    public static final int ID_UPPER_H2 = R.id.mot_len_H2;
    public static final int ID_UPPER_H3 = R.id.mot_len_H3;
    public static final int ID_UPPER_H4 = R.id.mot_len_H4;
    public static final int ID_UPPER_H5 = R.id.mot_len_H5;
    public static final int ID_UPPER_I0 = R.id.mot_len_I0;
    public static final int ID_UPPER_I1 = R.id.mot_len_I1;
    public static final int ID_UPPER_I2 = R.id.mot_len_I2;
    public static final int ID_UPPER_I3 = R.id.mot_len_I3;
    public static final int ID_UPPER_I4 = R.id.mot_len_I4;
    public static final int ID_UPPER_I5 = R.id.mot_len_I5;
    public static final int ID_UPPER_J0 = R.id.mot_len_J0;
    public static final int ID_UPPER_J1 = R.id.mot_len_J1;
    public static final int ID_UPPER_J2 = R.id.mot_len_J2;
    public static final int ID_UPPER_J3 = R.id.mot_len_J3;
    public static final int ID_UPPER_J4 = R.id.mot_len_J4;
    public static final int ID_UPPER_J5 = R.id.mot_len_J5;
    public static final int ID_UPPER_K0 = R.id.mot_len_K0;
    public static final int ID_UPPER_K1 = R.id.mot_len_K1;
    public static final int ID_UPPER_K2 = R.id.mot_len_K2;
    public static final int ID_UPPER_K3 = R.id.mot_len_K3;
    public static final int ID_UPPER_K4 = R.id.mot_len_K4;
    public static final int ID_UPPER_K5 = R.id.mot_len_K5;
    public static final int ID_UPPER_L0 = R.id.mot_len_L0;
    public static final int ID_UPPER_L1 = R.id.mot_len_L1;
    public static final int ID_UPPER_L2 = R.id.mot_len_L2;
    public static final int ID_UPPER_L3 = R.id.mot_len_L3;
    public static final int ID_UPPER_L4 = R.id.mot_len_L4;
    public static final int ID_UPPER_L5 = R.id.mot_len_L5;
    public static final int ID_UPPER_M0 = R.id.mot_len_M0;
    public static final int ID_UPPER_M1 = R.id.mot_len_M1;
    public static final int ID_UPPER_M2 = R.id.mot_len_M2;
    public static final int ID_UPPER_M3 = R.id.mot_len_M3;
    public static final int ID_UPPER_M4 = R.id.mot_len_M4;
    public static final int ID_UPPER_M5 = R.id.mot_len_M5;
    public static final int ID_UPPER_N0 = R.id.mot_len_N0;
    public static final int ID_UPPER_N1 = R.id.mot_len_N1;
    public static final int ID_UPPER_N2 = R.id.mot_len_N2;
    public static final int ID_UPPER_N3 = R.id.mot_len_N3;
    public static final int ID_UPPER_N4 = R.id.mot_len_N4;
    public static final int ID_UPPER_N5 = R.id.mot_len_N5;
    public static final int ID_UPPER_O0 = R.id.mot_len_O0;
    public static final int ID_UPPER_O1 = R.id.mot_len_O1;
    public static final int ID_UPPER_O2 = R.id.mot_len_O2;
    public static final int ID_UPPER_O3 = R.id.mot_len_O3;
    public static final int ID_UPPER_O4 = R.id.mot_len_O4;
    public static final int ID_UPPER_O5 = R.id.mot_len_O5;
    public static final int ID_UPPER_P0 = R.id.mot_len_P0;
    public static final int ID_UPPER_P1 = R.id.mot_len_P1;
    public static final int ID_UPPER_P2 = R.id.mot_len_P2;
    public static final int ID_UPPER_P3 = R.id.mot_len_P3;
    public static final int ID_UPPER_P4 = R.id.mot_len_P4;
    public static final int ID_UPPER_P5 = R.id.mot_len_P5;
    public static final int ID_UPPER_Q0 = R.id.mot_len_Q0;
    public static final int ID_UPPER_Q1 = R.id.mot_len_Q1;
    public static final int ID_UPPER_Q2 = R.id.mot_len_Q2;
    public static final int ID_UPPER_Q3 = R.id.mot_len_Q3;
    public static final int ID_UPPER_Q4 = R.id.mot_len_Q4;
    public static final int ID_UPPER_Q5 = R.id.mot_len_Q5;
    public static final int ID_UPPER_R0 = R.id.mot_len_R0;
    public static final int ID_UPPER_R1 = R.id.mot_len_R1;
    public static final int ID_UPPER_R2 = R.id.mot_len_R2;
    public static final int ID_UPPER_R3 = R.id.mot_len_R3;
    public static final int ID_UPPER_R4 = R.id.mot_len_R4;
    public static final int ID_UPPER_R5 = R.id.mot_len_R5;
    public static final int ID_UPPER_S0 = R.id.mot_len_S0;
    public static final int ID_UPPER_S1 = R.id.mot_len_S1;
    public static final int ID_UPPER_S2 = R.id.mot_len_S2;
    public static final int ID_UPPER_S3 = R.id.mot_len_S3;
    public static final int ID_UPPER_S4 = R.id.mot_len_S4;
    public static final int ID_UPPER_S5 = R.id.mot_len_S5;
    public static final int ID_UPPER_T0 = R.id.mot_len_T0;
    public static final int ID_UPPER_T1 = R.id.mot_len_T1;
    public static final int ID_UPPER_T2 = R.id.mot_len_T2;
    public static final int ID_UPPER_T3 = R.id.mot_len_T3;
    public static final int ID_UPPER_T4 = R.id.mot_len_T4;
    public static final int ID_UPPER_T5 = R.id.mot_len_T5;
    public static final int ID_UPPER_U0 = R.id.mot_len_U0;
    public static final int ID_UPPER_U1 = R.id.mot_len_U1;
    public static final int ID_UPPER_U2 = R.id.mot_len_U2;
    public static final int ID_UPPER_U3 = R.id.mot_len_U3;
    public static final int ID_UPPER_U4 = R.id.mot_len_U4;
    public static final int ID_UPPER_U5 = R.id.mot_len_U5;
    public static final int ID_UPPER_V0 = R.id.mot_len_V0;
    public static final int ID_UPPER_V1 = R.id.mot_len_V1;
    public static final int ID_UPPER_V2 = R.id.mot_len_V2;
    public static final int ID_UPPER_V3 = R.id.mot_len_V3;
    public static final int ID_UPPER_V4 = R.id.mot_len_V4;
    public static final int ID_UPPER_V5 = R.id.mot_len_V5;
    public static final int ID_UPPER_W0 = R.id.mot_len_W0;
    public static final int ID_UPPER_W1 = R.id.mot_len_W1;
    public static final int ID_UPPER_W2 = R.id.mot_len_W2;
    public static final int ID_UPPER_W3 = R.id.mot_len_W3;
    public static final int ID_UPPER_W4 = R.id.mot_len_W4;
    public static final int ID_UPPER_W5 = R.id.mot_len_W5;
    public static final int ID_UPPER_X0 = R.id.mot_len_X0;
    public static final int ID_UPPER_X1 = R.id.mot_len_X1;
    public static final int ID_UPPER_X2 = R.id.mot_len_X2;
    public static final int ID_UPPER_X3 = R.id.mot_len_X3;
    public static final int ID_UPPER_X4 = R.id.mot_len_X4;
    public static final int ID_UPPER_X5 = R.id.mot_len_X5;
    public static final int ID_UPPER_Y0 = R.id.mot_len_Y0;
    public static final int ID_UPPER_Y1 = R.id.mot_len_Y1;
    public static final int ID_UPPER_Y2 = R.id.mot_len_Y2;
    public static final int ID_UPPER_Y3 = R.id.mot_len_Y3;
    public static final int ID_UPPER_Y4 = R.id.mot_len_Y4;
    public static final int ID_UPPER_Y5 = R.id.mot_len_Y5;
    public static final int ID_UPPER_Z0 = R.id.mot_len_Z0;
    public static final int ID_UPPER_Z1 = R.id.mot_len_Z1;
    public static final int ID_UPPER_Z2 = R.id.mot_len_Z2;
    public static final int ID_UPPER_Z3 = R.id.mot_len_Z3;
    public static final int ID_UPPER_Z4 = R.id.mot_len_Z4;
    /**
     * ID_UPPER_Z5 is the last uppercase field. No uppercase letter has a digit 6 field, unlike the
     * first three lowercase letters below, so a name such as ID_UPPER_A6 does not compile.
     */
    public static final int ID_UPPER_Z5 = R.id.mot_len_Z5;

    /**
     * These 26 fields, ID_LOWER_a to ID_LOWER_z, are the lowercase counterparts of the
     * single-letter block and read desc_el_ with the same lowercase letter. The R names differ
     * from the uppercase ones only in case, so ID_LOWER_a and ID_UPPER_A are separate fields
     * reading separate entries, desc_el_a and desc_el_A.
     */
    public static final int ID_LOWER_a = R.id.desc_el_a;
    public static final int ID_LOWER_b = R.id.desc_el_b;
    public static final int ID_LOWER_c = R.id.desc_el_c;
    public static final int ID_LOWER_d = R.id.desc_el_d;
    public static final int ID_LOWER_e = R.id.desc_el_e;
    public static final int ID_LOWER_f = R.id.desc_el_f;
    public static final int ID_LOWER_g = R.id.desc_el_g;
    public static final int ID_LOWER_h = R.id.desc_el_h;
    public static final int ID_LOWER_i = R.id.desc_el_i;
    public static final int ID_LOWER_j = R.id.desc_el_j;
    public static final int ID_LOWER_k = R.id.desc_el_k;
    public static final int ID_LOWER_l = R.id.desc_el_l;
    public static final int ID_LOWER_m = R.id.desc_el_m;
    public static final int ID_LOWER_n = R.id.desc_el_n;
    public static final int ID_LOWER_o = R.id.desc_el_o;
    public static final int ID_LOWER_p = R.id.desc_el_p;
    public static final int ID_LOWER_q = R.id.desc_el_q;
    public static final int ID_LOWER_r = R.id.desc_el_r;
    public static final int ID_LOWER_s = R.id.desc_el_s;
    public static final int ID_LOWER_t = R.id.desc_el_t;
    public static final int ID_LOWER_u = R.id.desc_el_u;
    public static final int ID_LOWER_v = R.id.desc_el_v;
    public static final int ID_LOWER_w = R.id.desc_el_w;
    public static final int ID_LOWER_x = R.id.desc_el_x;
    public static final int ID_LOWER_y = R.id.desc_el_y;
    public static final int ID_LOWER_z = R.id.desc_el_z;

    /**
     * Unlike the uppercase digit block, this block is uneven. Letters a, b and c run from digit 0
     * to 6, seven fields each. Letters d through z run from 0 to 5, six fields each. That gives 3
     * × 7 + 23 × 6 = 21 + 138 = 159 fields. Any code that pairs a lowercase letter with a digit
     * can use digit 6 only for a, b and c.
     */
    public static final int ID_LOWER_a0 = R.id.mot_len_a0;
    public static final int ID_LOWER_a1 = R.id.mot_len_a1;
    public static final int ID_LOWER_a2 = R.id.mot_len_a2;
    public static final int ID_LOWER_a3 = R.id.mot_len_a3;
    public static final int ID_LOWER_a4 = R.id.mot_len_a4;
    public static final int ID_LOWER_a5 = R.id.mot_len_a5;
    /**
     * ID_LOWER_a6 is the seventh field for a. It is one of only three digit-6 fields in the class,
     * together with ID_LOWER_b6 and ID_LOWER_c6.
     */
    public static final int ID_LOWER_a6 = R.id.mot_len_a6;
    public static final int ID_LOWER_b0 = R.id.mot_len_b0;
    public static final int ID_LOWER_b1 = R.id.mot_len_b1;
    public static final int ID_LOWER_b2 = R.id.mot_len_b2;
    public static final int ID_LOWER_b3 = R.id.mot_len_b3;
    public static final int ID_LOWER_b4 = R.id.mot_len_b4;
    public static final int ID_LOWER_b5 = R.id.mot_len_b5;
    public static final int ID_LOWER_b6 = R.id.mot_len_b6;
    public static final int ID_LOWER_c0 = R.id.mot_len_c0;
    public static final int ID_LOWER_c1 = R.id.mot_len_c1;
    public static final int ID_LOWER_c2 = R.id.mot_len_c2;
    public static final int ID_LOWER_c3 = R.id.mot_len_c3;
    public static final int ID_LOWER_c4 = R.id.mot_len_c4;
    public static final int ID_LOWER_c5 = R.id.mot_len_c5;
    public static final int ID_LOWER_c6 = R.id.mot_len_c6;
    /**
     * From d onward the block goes back to six digits per letter, the same pattern as the
     * uppercase block. ID_LOWER_d5 is the last d field, and no ID_LOWER_d6 is declared.
     */
    public static final int ID_LOWER_d0 = R.id.mot_len_d0;
    public static final int ID_LOWER_d1 = R.id.mot_len_d1;
    public static final int ID_LOWER_d2 = R.id.mot_len_d2;
    public static final int ID_LOWER_d3 = R.id.mot_len_d3;
    public static final int ID_LOWER_d4 = R.id.mot_len_d4;
    public static final int ID_LOWER_d5 = R.id.mot_len_d5;
    public static final int ID_LOWER_e0 = R.id.mot_len_e0;
    public static final int ID_LOWER_e1 = R.id.mot_len_e1;
    public static final int ID_LOWER_e2 = R.id.mot_len_e2;
    public static final int ID_LOWER_e3 = R.id.mot_len_e3;
    public static final int ID_LOWER_e4 = R.id.mot_len_e4;
    public static final int ID_LOWER_e5 = R.id.mot_len_e5;
    public static final int ID_LOWER_f0 = R.id.mot_len_f0;
    public static final int ID_LOWER_f1 = R.id.mot_len_f1;
    public static final int ID_LOWER_f2 = R.id.mot_len_f2;
    public static final int ID_LOWER_f3 = R.id.mot_len_f3;
    public static final int ID_LOWER_f4 = R.id.mot_len_f4;
    public static final int ID_LOWER_f5 = R.id.mot_len_f5;
    public static final int ID_LOWER_g0 = R.id.mot_len_g0;
    public static final int ID_LOWER_g1 = R.id.mot_len_g1;
    public static final int ID_LOWER_g2 = R.id.mot_len_g2;
    public static final int ID_LOWER_g3 = R.id.mot_len_g3;
    public static final int ID_LOWER_g4 = R.id.mot_len_g4;
    public static final int ID_LOWER_g5 = R.id.mot_len_g5;
    public static final int ID_LOWER_h0 = R.id.mot_len_h0;
    public static final int ID_LOWER_h1 = R.id.mot_len_h1;
    public static final int ID_LOWER_h2 = R.id.mot_len_h2;
    public static final int ID_LOWER_h3 = R.id.mot_len_h3;
    public static final int ID_LOWER_h4 = R.id.mot_len_h4;
    public static final int ID_LOWER_h5 = R.id.mot_len_h5;
    public static final int ID_LOWER_i0 = R.id.mot_len_i0;
    public static final int ID_LOWER_i1 = R.id.mot_len_i1;
    public static final int ID_LOWER_i2 = R.id.mot_len_i2;
    public static final int ID_LOWER_i3 = R.id.mot_len_i3;
    public static final int ID_LOWER_i4 = R.id.mot_len_i4;
    public static final int ID_LOWER_i5 = R.id.mot_len_i5;
    public static final int ID_LOWER_j0 = R.id.mot_len_j0;
    public static final int ID_LOWER_j1 = R.id.mot_len_j1;
    public static final int ID_LOWER_j2 = R.id.mot_len_j2;
    public static final int ID_LOWER_j3 = R.id.mot_len_j3;
    public static final int ID_LOWER_j4 = R.id.mot_len_j4;
    public static final int ID_LOWER_j5 = R.id.mot_len_j5;
    public static final int ID_LOWER_k0 = R.id.mot_len_k0;
    public static final int ID_LOWER_k1 = R.id.mot_len_k1;
    public static final int ID_LOWER_k2 = R.id.mot_len_k2;
    public static final int ID_LOWER_k3 = R.id.mot_len_k3;
    public static final int ID_LOWER_k4 = R.id.mot_len_k4;
    public static final int ID_LOWER_k5 = R.id.mot_len_k5;
    public static final int ID_LOWER_l0 = R.id.mot_len_l0;
    public static final int ID_LOWER_l1 = R.id.mot_len_l1;
    public static final int ID_LOWER_l2 = R.id.mot_len_l2;
    public static final int ID_LOWER_l3 = R.id.mot_len_l3;
    public static final int ID_LOWER_l4 = R.id.mot_len_l4;
    public static final int ID_LOWER_l5 = R.id.mot_len_l5;
    public static final int ID_LOWER_m0 = R.id.mot_len_m0;
    public static final int ID_LOWER_m1 = R.id.mot_len_m1;
    public static final int ID_LOWER_m2 = R.id.mot_len_m2;
    public static final int ID_LOWER_m3 = R.id.mot_len_m3;
    public static final int ID_LOWER_m4 = R.id.mot_len_m4;
    public static final int ID_LOWER_m5 = R.id.mot_len_m5;
    public static final int ID_LOWER_n0 = R.id.mot_len_n0;
    public static final int ID_LOWER_n1 = R.id.mot_len_n1;
    public static final int ID_LOWER_n2 = R.id.mot_len_n2;
    public static final int ID_LOWER_n3 = R.id.mot_len_n3;
    public static final int ID_LOWER_n4 = R.id.mot_len_n4;
    public static final int ID_LOWER_n5 = R.id.mot_len_n5;
    public static final int ID_LOWER_o0 = R.id.mot_len_o0;
    public static final int ID_LOWER_o1 = R.id.mot_len_o1;
    public static final int ID_LOWER_o2 = R.id.mot_len_o2;
    public static final int ID_LOWER_o3 = R.id.mot_len_o3;
    public static final int ID_LOWER_o4 = R.id.mot_len_o4;
    public static final int ID_LOWER_o5 = R.id.mot_len_o5;
    public static final int ID_LOWER_p0 = R.id.mot_len_p0;
    public static final int ID_LOWER_p1 = R.id.mot_len_p1;
    public static final int ID_LOWER_p2 = R.id.mot_len_p2;
    public static final int ID_LOWER_p3 = R.id.mot_len_p3;
    public static final int ID_LOWER_p4 = R.id.mot_len_p4;
    public static final int ID_LOWER_p5 = R.id.mot_len_p5;
    public static final int ID_LOWER_q0 = R.id.mot_len_q0;
    public static final int ID_LOWER_q1 = R.id.mot_len_q1;
    public static final int ID_LOWER_q2 = R.id.mot_len_q2;
    public static final int ID_LOWER_q3 = R.id.mot_len_q3;
    public static final int ID_LOWER_q4 = R.id.mot_len_q4;
    public static final int ID_LOWER_q5 = R.id.mot_len_q5;
    public static final int ID_LOWER_r0 = R.id.mot_len_r0;
    public static final int ID_LOWER_r1 = R.id.mot_len_r1;
    public static final int ID_LOWER_r2 = R.id.mot_len_r2;
    public static final int ID_LOWER_r3 = R.id.mot_len_r3;
    public static final int ID_LOWER_r4 = R.id.mot_len_r4;
    public static final int ID_LOWER_r5 = R.id.mot_len_r5;
    public static final int ID_LOWER_s0 = R.id.mot_len_s0;
    public static final int ID_LOWER_s1 = R.id.mot_len_s1;
    public static final int ID_LOWER_s2 = R.id.mot_len_s2;
    public static final int ID_LOWER_s3 = R.id.mot_len_s3;
    public static final int ID_LOWER_s4 = R.id.mot_len_s4;
    public static final int ID_LOWER_s5 = R.id.mot_len_s5;
    public static final int ID_LOWER_t0 = R.id.mot_len_t0;
    public static final int ID_LOWER_t1 = R.id.mot_len_t1;
    public static final int ID_LOWER_t2 = R.id.mot_len_t2;
    public static final int ID_LOWER_t3 = R.id.mot_len_t3;
    public static final int ID_LOWER_t4 = R.id.mot_len_t4;
    public static final int ID_LOWER_t5 = R.id.mot_len_t5;
    public static final int ID_LOWER_u0 = R.id.mot_len_u0;
    public static final int ID_LOWER_u1 = R.id.mot_len_u1;
    public static final int ID_LOWER_u2 = R.id.mot_len_u2;
    public static final int ID_LOWER_u3 = R.id.mot_len_u3;
    public static final int ID_LOWER_u4 = R.id.mot_len_u4;
    public static final int ID_LOWER_u5 = R.id.mot_len_u5;
    public static final int ID_LOWER_v0 = R.id.mot_len_v0;
    public static final int ID_LOWER_v1 = R.id.mot_len_v1;
    public static final int ID_LOWER_v2 = R.id.mot_len_v2;
    public static final int ID_LOWER_v3 = R.id.mot_len_v3;
    public static final int ID_LOWER_v4 = R.id.mot_len_v4;
    public static final int ID_LOWER_v5 = R.id.mot_len_v5;
    public static final int ID_LOWER_w0 = R.id.mot_len_w0;
    public static final int ID_LOWER_w1 = R.id.mot_len_w1;
    public static final int ID_LOWER_w2 = R.id.mot_len_w2;
    public static final int ID_LOWER_w3 = R.id.mot_len_w3;
    public static final int ID_LOWER_w4 = R.id.mot_len_w4;
    public static final int ID_LOWER_w5 = R.id.mot_len_w5;
    public static final int ID_LOWER_x0 = R.id.mot_len_x0;
    public static final int ID_LOWER_x1 = R.id.mot_len_x1;
    public static final int ID_LOWER_x2 = R.id.mot_len_x2;
    public static final int ID_LOWER_x3 = R.id.mot_len_x3;
    public static final int ID_LOWER_x4 = R.id.mot_len_x4;
    public static final int ID_LOWER_x5 = R.id.mot_len_x5;
    public static final int ID_LOWER_y0 = R.id.mot_len_y0;
    public static final int ID_LOWER_y1 = R.id.mot_len_y1;
    public static final int ID_LOWER_y2 = R.id.mot_len_y2;
    public static final int ID_LOWER_y3 = R.id.mot_len_y3;
    public static final int ID_LOWER_y4 = R.id.mot_len_y4;
    public static final int ID_LOWER_y5 = R.id.mot_len_y5;
    public static final int ID_LOWER_z0 = R.id.mot_len_z0;
    public static final int ID_LOWER_z1 = R.id.mot_len_z1;
    public static final int ID_LOWER_z2 = R.id.mot_len_z2;
    public static final int ID_LOWER_z3 = R.id.mot_len_z3;
    public static final int ID_LOWER_z4 = R.id.mot_len_z4;
    /**
     * ID_LOWER_z5 ends the lowercase digit block. The named fields that follow are grouped by
     * screen, and their names do not always match the R names they read, so check the right-hand
     * side before searching layouts for a field name.
     */
    public static final int ID_LOWER_z5 = R.id.mot_len_z5;

    // recorder notification and shake-to-stop screen
    public static final int startButton = R.id.startButton;
    /**
     * The seven buttons startButton, stopButton, pauseResumeButton, screenshotButton, toolsButton,
     * homeButton and closeButton each pair with a Text field of the same stem, such as startText
     * or closeText. That makes seven button-and-text pairs, and each field keeps its R name
     * unchanged.
     */
    public static final int stopButton = R.id.stopButton;
    public static final int pauseResumeButton = R.id.pauseResumeButton;
    public static final int screenshotButton = R.id.screenshotButton;
    public static final int toolsButton = R.id.toolsButton;
    public static final int homeButton = R.id.homeButton;
    public static final int closeButton = R.id.closeButton;
    public static final int startText = R.id.startText;
    public static final int stopText = R.id.stopText;
    public static final int pauseResumeText = R.id.pauseResumeText;
    public static final int screenshotText = R.id.screenshotText;
    public static final int toolsText = R.id.toolsText;
    public static final int homeText = R.id.homeText;
    public static final int closeText = R.id.closeText;
    /**
     * pauseResumeIcon has no start, stop or other counterpart. It is the only icon field beside
     * the seven button-and-text pairs.
     */
    public static final int pauseResumeIcon = R.id.pauseResumeIcon;
    /**
     * From rl_shake_to_stop_container down to tv_stop_and_close, each field keeps its R name
     * exactly, including prefixes such as rl_, iv_ and tv_. A search for the field name therefore
     * also finds the id in the layouts.
     */
    public static final int rl_shake_to_stop_container = R.id.rl_shake_to_stop_container;
    public static final int iv_close = R.id.iv_close;
    public static final int iv_error_record = R.id.iv_error_record;
    public static final int iv_stop = R.id.iv_stop;
    public static final int tv_shake_title = R.id.tv_shake_title;
    public static final int tv_record_stop_hint = R.id.tv_record_stop_hint;
    public static final int tv_device_shake_to_stop_hint = R.id.tv_device_shake_to_stop_hint;
    public static final int tv_stop_and_close = R.id.tv_stop_and_close;
    // results, player, gallery, delete and share screens
    public static final int close_view = R.id.close_view;
    /**
     * close_view, delete_view and back_view are separate R entries. They are not the same as
     * iv_close, img_close, btn_close or the face cam field close, even though several of those
     * names share a word.
     */
    public static final int delete_view = R.id.delete_view;
    public static final int back_view = R.id.back_view;
    /**
     * share_root and share_hint are plain copies of R ids with the same names, so renaming either
     * in a layout means updating the R reference on the matching line.
     */
    public static final int share_root = R.id.share_root;
    public static final int share_hint = R.id.share_hint;
    // settings tab and its web page
    public static final int progress_bar = R.id.progress_bar;
    /**
     * web_view and progress_bar are read from R under unchanged names. Android generates one R.id
     * field per distinct id name across all layouts, so each of these fields refers to one entry
     * however many layouts declare that id.
     */
    public static final int web_view = R.id.web_view;
    public static final int toolbar = R.id.toolbar;
    /**
     * btn_confirm and btn_ok are two different R entries. Neither is the same value as
     * confirm_view, img_confirm or confirm_view2, which are declared further down.
     */
    public static final int btn_confirm = R.id.btn_confirm;
    public static final int btn_ok = R.id.btn_ok;
    /**
     * container, root_layout and scroll_view are generic names. Each still resolves to a single R
     * entry shared by every layout that uses that id name.
     */
    public static final int container = R.id.container;
    public static final int occupy_continue_tv = R.id.occupy_continue_tv;
    public static final int root_layout = R.id.root_layout;
    public static final int scroll_view = R.id.scroll_view;
    public static final int tv_desc = R.id.tv_desc;
    public static final int tv_message = R.id.tv_message;
    public static final int tv_title = R.id.tv_title;
    // guides, FAQ and feedback screens
    public static final int float_permission_row = R.id.float_permission_row;
    public static final int notify_row = R.id.notify_row;
    public static final int battery_row = R.id.battery_row;
    public static final int guide_pager = R.id.guide_pager;
    public static final int guide_title = R.id.guide_title;
    public static final int guide_indicator = R.id.guide_indicator;
    public static final int float_tip = R.id.float_tip;
    public static final int system_settings = R.id.system_settings;
    public static final int help = R.id.help;
    public static final int brand_text = R.id.brand_text;
    public static final int card = R.id.card;
    public static final int skip = R.id.skip;
    public static final int not_show_again = R.id.not_show_again;
    public static final int guide_close = R.id.guide_close;
    public static final int tv_f_guide_title = R.id.tv_f_guide_title;
    public static final int tv_start = R.id.tv_start;
    /**
     * lottie_guide_anim is an ordinary int id like the others. Nothing in this class records what
     * kind of view it belongs to.
     */
    public static final int lottie_guide_anim = R.id.lottie_guide_anim;
    public static final int tv_guide_title = R.id.tv_guide_title;
    public static final int tv_subtitle = R.id.tv_subtitle;
    /**
     * backButton, toolbarTitle and fragmentContainer are camelCase both in the field and in R,
     * unlike the snake_case ids around them.
     */
    public static final int backButton = R.id.backButton;
    public static final int toolbarTitle = R.id.toolbarTitle;
    public static final int fragmentContainer = R.id.fragmentContainer;
    public static final int suggest_feedback_et = R.id.suggest_feedback_et;
    public static final int recycler_view = R.id.recycler_view;
    /**
     * chip_group and chip_other_group are two separate ids. Code that reads a selection has to
     * pick the right one, because they refer to different R entries.
     */
    public static final int chip_group = R.id.chip_group;
    public static final int chip_other_group = R.id.chip_other_group;
    public static final int submit_tv = R.id.submit_tv;
    public static final int feedback_close = R.id.feedback_close;
    // main screen and internal-audio app list
    public static final int bottomBar = R.id.bottom_bar;
    public static final int viewPager = R.id.view_pager;
    public static final int permissionStub = R.id.permission_stub;
    public static final int permissionLayout = R.id.permission_layout;
    public static final int permissionButton = R.id.permission_button;
    public static final int permissionTitle = R.id.permission_title;
    public static final int permissionDesc = R.id.permission_desc;
    public static final int permissionIcon = R.id.permission_icon;
    public static final int guideContainer = R.id.guide_container;
    /**
     * From iv_back to imagePager every field keeps its R spelling. This includes the camelCase ids
     * deleteButton, shareButton, editButton, topBar, titleText and imagePager, which are also
     * camelCase in R.
     */
    public static final int iv_back = R.id.iv_back;
    public static final int av_no_internal_playing_apps = R.id.av_no_internal_playing_apps;
    public static final int rv_apps = R.id.rv_apps;
    public static final int pb_internal_audio_load_loading = R.id.pb_internal_audio_load_loading;
    /**
     * crop_view, confirm_view, img_close and img_confirm are distinct from the suffixed fields
     * confirm_view2, img_close2 and img_confirm2 in the face cam group. Using an unsuffixed field
     * where a suffixed one is meant points at a different R entry.
     */
    public static final int crop_view = R.id.crop_view;
    public static final int confirm_view = R.id.confirm_view;
    public static final int img_close = R.id.img_close;
    public static final int img_confirm = R.id.img_confirm;
    /**
     * btn_share reads R.id.btn_share. That is the same R entry btnShare reads in the collection
     * rows group, so the two fields always hold one value and cannot be told apart by id. Renaming
     * R.id.btn_share affects both fields.
     */
    public static final int btn_share = R.id.btn_share;
    public static final int video_thumb_nail_iv = R.id.video_thumb_nail_iv;
    public static final int btn_close = R.id.btn_close;
    public static final int img_recent_share = R.id.img_recent_share;
    /**
     * waiting_write_loading and rl_result_anime are copied under their R names without change.
     */
    public static final int waiting_write_loading = R.id.waiting_write_loading;
    public static final int rl_result_anime = R.id.rl_result_anime;
    public static final int deleteButton = R.id.deleteButton;
    public static final int shareButton = R.id.shareButton;
    public static final int editButton = R.id.editButton;
    public static final int topBar = R.id.topBar;
    public static final int titleText = R.id.titleText;
    public static final int imagePager = R.id.imagePager;
    // settings tab
    public static final int appbar_layout = R.id.appbar_layout;
    /**
     * This second settings group is independent of the first one. Every field stands alone, so
     * moving a field between groups has no effect at runtime.
     */
    public static final int collapsing_toolbar_layout = R.id.collapsing_toolbar_layout;
    public static final int img_location_arrow = R.id.img_location_arrow;
    public static final int rl_artboard = R.id.rl_artboard;
    public static final int rl_countdown = R.id.rl_countdown;
    public static final int rl_feedback = R.id.rl_feedback;
    public static final int rl_language = R.id.rl_language;
    public static final int rl_orientation = R.id.rl_orientation;
    public static final int rl_permission_background = R.id.rl_permission_background;
    public static final int rl_permission_float = R.id.rl_permission_float;
    /**
     * rl_permission_motify reads R.id.rl_permission_motify. The generated field exists only under
     * the id spelling used in the layout, so changing the spelling on just one side stops
     * compilation.
     */
    public static final int rl_permission_motify = R.id.rl_permission_motify;
    public static final int rl_privacy_policy = R.id.rl_privacy_policy;
    public static final int rl_record_audio = R.id.rl_record_audio;
    public static final int rl_repair = R.id.rl_repair;
    public static final int rl_shake_control = R.id.rl_shake_control;
    public static final int rl_share = R.id.rl_share;
    public static final int rl_terms_of_use = R.id.rl_terms_of_use;
    public static final int rl_video_setting = R.id.rl_video_setting;
    /**
     * save_location_rl puts rl at the end of its name, unlike the rl_ prefix on the rows above. It
     * is still copied from R unchanged, so the layout must use save_location_rl as written.
     */
    public static final int save_location_rl = R.id.save_location_rl;
    /**
     * The six switch_ fields, for brush, camera, hide_float, keep_screen, screen_shot and
     * time_mark, are separate ids that keep their R names.
     */
    public static final int switch_brush = R.id.switch_brush;
    public static final int switch_camera = R.id.switch_camera;
    public static final int switch_hide_float = R.id.switch_hide_float;
    public static final int switch_keep_screen = R.id.switch_keep_screen;
    public static final int switch_screen_shot = R.id.switch_screen_shot;
    public static final int switch_time_mark = R.id.switch_time_mark;
    public static final int tab_collection = R.id.tab_collection;
    public static final int toolbar_layout = R.id.toolbar_layout;
    /**
     * The tv_ fields from tv_available_record_time to tv_video_setting keep their R names as
     * written, and each names a distinct R entry.
     */
    public static final int tv_available_record_time = R.id.tv_available_record_time;
    public static final int tv_background_enable = R.id.tv_background_enable;
    public static final int tv_countdown = R.id.tv_countdown;
    public static final int tv_float_enable = R.id.tv_float_enable;
    public static final int tv_language = R.id.tv_language;
    public static final int tv_location_address = R.id.tv_location_address;
    public static final int tv_location_space = R.id.tv_location_space;
    public static final int tv_notify_enable = R.id.tv_notify_enable;
    public static final int tv_orientation = R.id.tv_orientation;
    public static final int tv_record_audio_value = R.id.tv_record_audio_value;
    public static final int tv_shake_control = R.id.tv_shake_control;
    public static final int tv_storage_type = R.id.tv_storage_type;
    public static final int tv_version = R.id.tv_version;
    public static final int tv_video_setting = R.id.tv_video_setting;
    /**
     * The five view_set_ fields close this group: audio, control, others, permission and tools.
     */
    public static final int view_set_audio = R.id.view_set_audio;
    public static final int view_set_control = R.id.view_set_control;
    public static final int view_set_others = R.id.view_set_others;
    public static final int view_set_permission = R.id.view_set_permission;
    public static final int view_set_tools = R.id.view_set_tools;
    // collection tab
    public static final int menu_first = R.id.menu_first;
    /**
     * menu_first, menu_show_guide and menu_dismiss_guide keep their snake_case R names. The row
     * menu fields further down do not: they use camelCase field names over snake_case R names.
     */
    public static final int menu_show_guide = R.id.menu_show_guide;
    public static final int menu_dismiss_guide = R.id.menu_dismiss_guide;
    // collection list rows
    public static final int thumbnail = R.id.media_thumbnail;
    public static final int btnMore = R.id.btn_more;
    public static final int listFileName = R.id.list_file_name;
    public static final int dateText = R.id.media_date;
    public static final int listSize = R.id.list_size;
    public static final int partLabel = R.id.part_label;
    public static final int btnRepair = R.id.btn_repair;
    /**
     * btnShare holds the same value as btn_share declared in the main screen group, because both
     * read R.id.btn_share.
     */
    public static final int btnShare = R.id.btn_share;
    public static final int btnLastShare = R.id.btn_last_share;
    public static final int checkbox = R.id.media_checkbox;
    public static final int extraIcon = R.id.extra_icon;
    public static final int newBadge = R.id.new_badge;
    /**
     * gridFileName and gridSize read grid_file_name and grid_size. These are different R entries
     * from the list_file_name and list_size that listFileName and listSize read.
     */
    public static final int gridFileName = R.id.grid_file_name;
    public static final int gridSize = R.id.grid_size;
    public static final int overlay = R.id.media_overlay;
    public static final int subtitle = R.id.media_subtitle;
    /**
     * tagPosition reads R.id.tag_position. It is an int id like every other field here, so it fits
     * any API that takes a resource id.
     */
    public static final int tagPosition = R.id.tag_position;
    /**
     * The five menu fields map menu_delete, menu_rename, menu_select, menu_share and menu_audio to
     * the camelCase names menuDelete, menuRename, menuSelect, menuShare and menuAudio.
     */
    public static final int menuDelete = R.id.menu_delete;
    public static final int menuRename = R.id.menu_rename;
    public static final int menuSelect = R.id.menu_select;
    public static final int menuShare = R.id.menu_share;
    public static final int menuAudio = R.id.menu_audio;

    // face cam window
    public static final int close = R.id.close;
    /**
     * close, zoom, orientation and expand read short R names unchanged. ResourceIds.close is
     * R.id.close and has no link to close_view, iv_close, img_close or btn_close, which are all
     * separate R entries.
     */
    public static final int zoom = R.id.zoom;
    public static final int orientation = R.id.orientation;
    public static final int expand = R.id.expand;
    /**
     * camera_view, video_player and player_texture_view are three separate ids, each copied from R
     * under the same name.
     */
    public static final int camera_view = R.id.camera_view;
    public static final int video_player = R.id.video_player;
    public static final int player_texture_view = R.id.player_texture_view;
    public static final int ad_container = R.id.ad_container;
    public static final int tv_select = R.id.tv_select;
    /**
     * confirm_view2, img_confirm2 and img_close2 read their own suffixed R names. They never equal
     * confirm_view, img_confirm or img_close from the main screen group.
     */
    public static final int confirm_view2 = R.id.confirm_view2;
    public static final int img_confirm2 = R.id.img_confirm2;
    public static final int img_close2 = R.id.img_close2;
    /**
     * ll_crop_ratio, img_crop_ratio and rv_ratio keep their R spellings, so a layout search by
     * field name finds each of them.
     */
    public static final int ll_crop_ratio = R.id.ll_crop_ratio;
    public static final int img_crop_ratio = R.id.img_crop_ratio;
    public static final int rv_ratio = R.id.rv_ratio;
    /**
     * shortcutVideoName and shortcutPhotoName are the only fields read from R.string rather than
     * R.id. They identify string resources, so they belong in calls that resolve text, such as
     * Context.getString, not in view lookups.
     */
    public static final int shortcutVideoName = R.string.shortcut_video_name;
    /**
     * This field is a plain int like the view ids. The compiler accepts it wherever a view id is
     * expected, so only its name separates it from the R.id fields above.
     */
    public static final int shortcutPhotoName = R.string.shortcut_photo_name;
}
