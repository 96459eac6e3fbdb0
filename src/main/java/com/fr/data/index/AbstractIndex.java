/*
 * Gives a lookup index over one column of a DataModel: it copies each row's value in that column
 * into an Entry array, a subclass then arranges and searches that array, and the index is built
 * lazily. getRow and getAllRow each call build first. build installs a SQLTypeComparator when no
 * comparator was set, runs the subclass's buildIndex once and then marks the index as built, so
 * search and searchAll always see a filled array. The model and column must be set, through the
 * constructor or setDataModel, before the first lookup.
 */
package com.fr.data.index;

import com.fr.general.data.DataModel;
import com.fr.general.data.TableDataException;
import com.fr.general.data.index.IndexAbstract;
import com.fr.general.data.index.IndexException;

import java.util.Comparator;

/**
 * 实现Index接口，一些通用功能的实现
 */
public abstract class AbstractIndex implements IndexAbstract {

    protected EntryComparator entryComparator = new EntryComparator();
    protected DataModel dataModel;  //索引需要由哪些模型生成
    protected int column;   //在哪些列上建立索引
    /**
     * Set only after buildIndex returns normally; if it throws, the flag stays false and the next
     * lookup tries the whole build again.
     */
    protected boolean isBuild;  //是否已经建立索引
    protected Entry[] indexes;

	public AbstractIndex() {
	}

    /**
     * 生成索引
     * @param dataModel 要生成索引的数据表模型
     * @param column    在数据表模型中的哪列生成索引
     */
    public AbstractIndex(DataModel dataModel, int column) {
        setDataModel(dataModel, column);
    }

    /**
     * 设置要生成索引的数据表模型
     * @param dataModel 要生成索引的数据表模型
     * @param column    在数据表模型中的哪列生成索引
     */
    protected void setDataModel(DataModel dataModel, int column) {
        this.dataModel = dataModel;
        this.column = column;
    }

    /**
     * 抽取索引（key在数据表模型中的序列，key的值）
     *
     * @throws TableDataException
     */
    protected void extractIndex() throws TableDataException {
        // One Entry per model row, and each Entry's position equals its row number until a
        // subclass reorders the array.
        indexes = new Entry[dataModel.getRowCount()];
        for (int row = 0; row < indexes.length; row++) {
            indexes[row] = new Entry(dataModel.getValueAt(row, column), row);
        }
    }

    /**
     * 真正建立索引，包括抽取索引，索引排序
     *
     * @throws IndexException
     */
    protected abstract void buildIndex() throws IndexException;

    @Override
    public int getRow(Object key) throws IndexException {
        build();
        return search(key);
    }

    /**
     * 建立索引，只生成一次
     *
     * @throws IndexException
     */
    public void build() throws IndexException {
        if (!isBuild) {
            //未设置比较器时默认使用SQLTypeComparator来建立索引
           
                if (! entryComparator.hasComparator()) {
                    entryComparator.setComparator(new SQLTypeComparator());
                }
            buildIndex();
            isBuild =  true;
        }
    }

    /**
     * 获取满足条件的所有行
     *
     * @param key 值 跟数据库有关系的字段，比如日期就不推荐使用字符串来测试数据了
     * @return 所有满足条件的行
     * @throws IndexException
     */
    @Override
    public int[] getAllRow(Object key) throws IndexException {
        build();
        return searchAll(key);
    }

    /**
     * 设置自定义的比较器
     * @param comparator 比较器
     */
    @Override
    public void setComparator(Comparator comparator) {
        // Shapes the index only if called before the first build, because build runs buildIndex
        // once and never reorders the array afterwards.
        entryComparator.setComparator(comparator);
    }
}
