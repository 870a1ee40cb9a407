/*
 * Map key naming a grid cell by row and column; two keys are equal exactly when both numbers match
 * and both objects are CellKey of the same class.
 */
package it.belneza.autovelox.android.model;

public class CellKey {
    private int row;
    private int column;

    public CellKey() {
    }

    public CellKey(int row, int column) {
        this.row = row;
        this.column = column;
    }

    @Override
    public int hashCode() {
        int prime = 31;
        int result = 1;
        // Hash mixes column then row with 31: (0,0) gives 961, and row 1, column 2 gives (31 + 2)
        // * 31 + 1 = 1024.
        result = prime * result + column;
        result = prime * result + row;

        return result;
    }

    @Override
    public boolean equals(Object obj) {
        boolean result = true;

        if (this == obj) {
            result = true;
        } else if (obj == null) {
            result = false;
        } else if (getClass() != obj.getClass()) {
            result = false;
        } else {
            CellKey other = (CellKey) obj;
            if (column != other.column) {
                result = false;
            } else if (row != other.row) {
                result = false;
            }
        }

        return result;
    }
}
