// Stand-in for Minecraft 1.19.2's net.minecraft.world.phys.shapes.Shapes (only what the woven mod uses).
package net.minecraft.world.phys.shapes;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import net.minecraft.world.phys.AABB;

/**
 * Shape factories. A shape is a list of boxes; union and optimize rebuild the list on the grid of
 * all box edges and merge the filled cells into boxes (runs along Z, then grown along X, then Y),
 * so toAabbs reports the covered volume with merged boxes.
 */
public final class Shapes {
    private static final double EPSILON = 1.0E-7;
    private static final VoxelShape EMPTY = new VoxelShape(List.of());
    private static final VoxelShape BLOCK = new VoxelShape(List.of(new AABB(0, 0, 0, 1, 1, 1)));

    private Shapes() {
    }

    /** empty. */
    public static VoxelShape m_83040_() {
        return EMPTY;
    }

    /** block: the full unit cube. */
    public static VoxelShape m_83144_() {
        return BLOCK;
    }

    /** box: one box (empty if thinner than 1e-7 on an axis); min above max is an error. */
    public static VoxelShape m_83048_(double x0, double y0, double z0, double x1, double y1, double z1) {
        if (x0 > x1 || y0 > y1 || z0 > z1) {
            throw new IllegalArgumentException("The min values need to be smaller or equals to the max values");
        }
        if (x1 - x0 < EPSILON || y1 - y0 < EPSILON || z1 - z0 < EPSILON) {
            return EMPTY;
        }
        return new VoxelShape(List.of(new AABB(x0, y0, z0, x1, y1, z1)));
    }

    /** create(AABB). */
    public static VoxelShape m_83064_(AABB box) {
        return m_83048_(box.f_82288_, box.f_82289_, box.f_82290_, box.f_82291_, box.f_82292_, box.f_82293_);
    }

    /** or: the union, merged. */
    public static VoxelShape m_83110_(VoxelShape a, VoxelShape b) {
        if (a.m_83281_()) {
            return b;
        }
        if (b.m_83281_()) {
            return a;
        }
        List<AABB> boxes = new ArrayList<>(a.boxes());
        boxes.addAll(b.boxes());
        return union(boxes);
    }

    /** The union of the boxes as a merged box list. */
    static VoxelShape union(List<AABB> boxes) {
        if (boxes.isEmpty()) {
            return EMPTY;
        }
        double[] xs = edges(boxes, 0);
        double[] ys = edges(boxes, 1);
        double[] zs = edges(boxes, 2);
        int nx = xs.length - 1;
        int ny = ys.length - 1;
        int nz = zs.length - 1;
        boolean[][][] full = new boolean[nx][ny][nz];
        for (AABB b : boxes) {
            for (int i = 0; i < nx; i++) {
                double cx = (xs[i] + xs[i + 1]) / 2;
                if (cx <= b.f_82288_ || cx >= b.f_82291_) {
                    continue;
                }
                for (int j = 0; j < ny; j++) {
                    double cy = (ys[j] + ys[j + 1]) / 2;
                    if (cy <= b.f_82289_ || cy >= b.f_82292_) {
                        continue;
                    }
                    for (int k = 0; k < nz; k++) {
                        double cz = (zs[k] + zs[k + 1]) / 2;
                        if (cz > b.f_82290_ && cz < b.f_82293_) {
                            full[i][j][k] = true;
                        }
                    }
                }
            }
        }
        List<AABB> out = new ArrayList<>();
        for (int i = 0; i < nx; i++) {
            for (int j = 0; j < ny; j++) {
                for (int k = 0; k < nz; k++) {
                    if (!full[i][j][k]) {
                        continue;
                    }
                    int k1 = k;
                    while (k1 + 1 < nz && full[i][j][k1 + 1]) {
                        k1++;
                    }
                    int i1 = i;
                    while (i1 + 1 < nx && filled(full, i1 + 1, i1 + 1, j, j, k, k1)) {
                        i1++;
                    }
                    int j1 = j;
                    while (j1 + 1 < ny && filled(full, i, i1, j1 + 1, j1 + 1, k, k1)) {
                        j1++;
                    }
                    for (int a = i; a <= i1; a++) {
                        for (int b = j; b <= j1; b++) {
                            for (int c = k; c <= k1; c++) {
                                full[a][b][c] = false;
                            }
                        }
                    }
                    out.add(new AABB(xs[i], ys[j], zs[k], xs[i1 + 1], ys[j1 + 1], zs[k1 + 1]));
                }
            }
        }
        return out.isEmpty() ? EMPTY : new VoxelShape(out);
    }

    private static boolean filled(boolean[][][] full, int i0, int i1, int j0, int j1, int k0, int k1) {
        for (int i = i0; i <= i1; i++) {
            for (int j = j0; j <= j1; j++) {
                for (int k = k0; k <= k1; k++) {
                    if (!full[i][j][k]) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /** The sorted distinct edge coordinates on one axis (values closer than 1e-7 count as one). */
    private static double[] edges(List<AABB> boxes, int axis) {
        double[] all = new double[boxes.size() * 2];
        int n = 0;
        for (AABB b : boxes) {
            all[n++] = axis == 0 ? b.f_82288_ : axis == 1 ? b.f_82289_ : b.f_82290_;
            all[n++] = axis == 0 ? b.f_82291_ : axis == 1 ? b.f_82292_ : b.f_82293_;
        }
        Arrays.sort(all);
        double[] out = new double[all.length];
        int m = 0;
        for (double v : all) {
            if (m == 0 || v - out[m - 1] >= EPSILON) {
                out[m++] = v;
            }
        }
        return Arrays.copyOf(out, m);
    }
}
