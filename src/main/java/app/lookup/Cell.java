package app.lookup;

/**
 * One question of a picture group: its ticket (row), question (cell), both 1-based, and the
 * drawable id of its picture.
 */
public class Cell {
    private int rowIndex;
    private int cellIndex;
    private int valueId;

    public Cell(int rowIndex, int cellIndex, int valueId) {
        this.rowIndex = rowIndex;
        this.cellIndex = cellIndex;
        this.valueId = valueId;
    }

    public int getRowIndex() {
        return this.rowIndex;
    }

    public int getCellIndex() {
        return this.cellIndex;
    }

    public int getValueId() {
        return this.valueId;
    }
}
