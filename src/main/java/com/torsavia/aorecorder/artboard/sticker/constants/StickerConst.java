package com.torsavia.aorecorder.artboard.sticker.constants;

import com.torsavia.aorecorder.artboard.R;

/**
 * Resource id tables for the sticker panel. Interface fields are implicitly public static final,
 * but the arrays stay mutable: writing an element changes it for every user.
 */
public interface StickerConst {

    /**
     * Seven string ids, while there are six icon arrays, so code pairing labels with icon arrays
     * cannot assume matching counts.
     */
    int[] labelIds = {R.string.g, R.string.f, R.string.c, R.string.b, R.string.e, R.string.a, R.string.d};
    /**
     * Always null, so any reader must check for null before indexing.
     */
    int[] placeholderIds = null;

    /**
     * 42 entries. Arrays B to F hold 14 each, so index ranges differ by array.
     */
    int[] stickerIconsA = {
            R.drawable.b1,
            R.drawable.c1,
            R.drawable.d1,
            R.drawable.e1,
            R.drawable.f1,
            R.drawable.g1,
            R.drawable.h1,
            R.drawable.i1,
            R.drawable.j1,
            R.drawable.k1,
            R.drawable.l1,
            R.drawable.m1,
            R.drawable.n1,
            R.drawable.o1,
            R.drawable.p1,
            R.drawable.q1,
            R.drawable.r1,
            R.drawable.s1,
            R.drawable.t1,
            R.drawable.u1,
            R.drawable.v1,
            R.drawable.w1,
            R.drawable.x1,
            R.drawable.y1,
            R.drawable.z1,
            R.drawable.A1,
            R.drawable.B1,
            R.drawable.C1,
            R.drawable.D1,
            R.drawable.E1,
            R.drawable.F1,
            R.drawable.G1,
            R.drawable.H1,
            R.drawable.I1,
            R.drawable.J1,
            R.drawable.K1,
            R.drawable.L1,
            R.drawable.M1,
            R.drawable.N1,
            R.drawable.O1,
            R.drawable.P1,
            R.drawable.Q1,
    };

    int[] stickerIconsB = {
            R.drawable.L,
            R.drawable.M,
            R.drawable.N,
            R.drawable.O,
            R.drawable.P,
            R.drawable.Q,
            R.drawable.R,
            R.drawable.S,
            R.drawable.T,
            R.drawable.U,
            R.drawable.V,
            R.drawable.W,
            R.drawable.X,
            R.drawable.Y,
    };

    int[] stickerIconsC = {
            R.drawable.x,
            R.drawable.y,
            R.drawable.z,
            R.drawable.A,
            R.drawable.B,
            R.drawable.C,
            R.drawable.D,
            R.drawable.E,
            R.drawable.F,
            R.drawable.G,
            R.drawable.H,
            R.drawable.I,
            R.drawable.J,
            R.drawable.K,
    };

    int[] stickerIconsD = {
            R.drawable.N0,
            R.drawable.O0,
            R.drawable.P0,
            R.drawable.Q0,
            R.drawable.R0,
            R.drawable.S0,
            R.drawable.T0,
            R.drawable.U0,
            R.drawable.V0,
            R.drawable.W0,
            R.drawable.X0,
            R.drawable.Y0,
            R.drawable.Z0,
            R.drawable.a1,
    };

    int[] stickerIconsE = {
            R.drawable.a,
            R.drawable.b,
            R.drawable.c,
            R.drawable.d,
            R.drawable.e,
            R.drawable.f,
            R.drawable.g,
            R.drawable.h,
            R.drawable.i,
            R.drawable.j,
            R.drawable.k,
            R.drawable.l,
            R.drawable.m,
            R.drawable.n,
    };

    int[] stickerIconsF = {
            R.drawable.Z,
            R.drawable.a0,
            R.drawable.b0,
            R.drawable.c0,
            R.drawable.d0,
            R.drawable.e0,
            R.drawable.f0,
            R.drawable.g0,
            R.drawable.h0,
            R.drawable.i0,
            R.drawable.j0,
            R.drawable.k0,
            R.drawable.l0,
            R.drawable.m0,
    };
}
