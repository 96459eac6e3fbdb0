package com.fr.data.index;

import com.fr.general.data.DataModel;
import com.fr.general.data.TableDataException;
import com.fr.general.data.index.IndexException;

import java.util.Arrays;

/**
 * BinarySearch： 二分查找法 作用于key值在Model中行序号
 * 先对索引排序，再用二分查找定位key所在的行
 */
public class BinarySearchIndex extends AbstractIndex {

    public BinarySearchIndex() {
        super();
    }

    /**
     * 创建实例
     *
     * @param dataModel      数据模型
     * @param column         列序号
     */
    public BinarySearchIndex(DataModel dataModel, int column) {
        super(dataModel, column);
    }

    /**
     * 建立索引
     * @throws IndexException
     */
    @Override
    public void buildIndex() throws IndexException {
        // Arrays.sort throws IllegalArgumentException when the comparator breaks its contract.
        // Both that and data read failures become IndexException, and IntelligentIndex answers
        // that by falling back to OriginalIndex.
        try {
            this.extractIndex();
            this.sort();
        } catch (IllegalArgumentException e) {
            throw new IndexException(e.getMessage(), e);
        } catch (TableDataException e) {
            throw new IndexException(e.getMessage(), e);
        }
    }

    /**
     * 对索引进行排序
     */
    private void sort() {
        // The object sort is stable, so entries with equal keys stay in ascending row order.
        Arrays.sort(indexes, entryComparator);
    }

    /**
     * 获取第一个符合的KEY
     *
     * @param key 值
     * @return 所在行，不存在时为-1
     */
    @Override
    public int search(Object key) {
        // binarySearch returns a negative value when the key is absent, which isValid rejects.
        // With duplicate keys it may land on any one of them, so findBegin steps back to the first.
        int index = Arrays.binarySearch(indexes, key, entryComparator);
        if (isValid(index)) {
            return indexes[findBegin(key, index)].row;
        } else {
            return -1;
        }
    }

    /**
     * 获取所有符合的KEY
     *
     * @param key 值
     * @return 所有符合的行
     */
    @Override
    public int[] searchAll(Object key) {
        int location = Arrays.binarySearch(indexes, key, entryComparator);
        if (!isValid(location)) {
            //这个key不存在
            return new int[0];
        }
        //找到这个值所在行的范围
        int beginLocation = findBegin(key, location);
        int endLocation = findEnd(key, location);
        return getRowsByRange(beginLocation, endLocation);

    }

    /**
     * 获取范围之内的所有行
     * @param beginLocation 开始行
     * @param endLocation   结束行
     * @return 行序列
     */
    private int[] getRowsByRange(int beginLocation, int endLocation) {
        int[] rows = new int[endLocation - beginLocation +1];
        for (int i = beginLocation; i <= endLocation; i++) {
           rows[i - beginLocation] = indexes[i].row;
        }
        return rows;
    }

    /**
     * 寻找开始行
     * @param key       值
     * @param location  查找到的位置
     * @return 开始位置
     */
    private int findBegin(Object key, int location) {
        return findSideRow(key, location, -1);
    }

    /**
     * 寻找结束行
     * @param key       值
     * @param location  查找到的位置
     * @return 结束位置
     */
    private int findEnd(Object key, int location) {
        return findSideRow(key, location, +1);
    }

    /**
     * @param key       值
     * @param location  行
     * @param up        up > 0为向下寻找， up < 0为往上寻找
     * @return 边界位置
     */
    private int findSideRow(Object key, int location, int up) {
        int i = location;
        while (isValid(i + up) && entryComparator.compare(key, indexes[i + up]) == 0) {
            i += up;
        }
        return i;
    }


    /**
     * 判断是否合法
     * @param index 是索引indexes的合法下标
     * @return  是否合法
     */
    private boolean isValid(int index) {
        if (index<0 || index>=indexes.length) {
            return false;
        }
        return true;
    }
}
