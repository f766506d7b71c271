package me.jessyan.art.mvp;

/**
 * 用来管理网络请求层, 以及数据缓存层
 */
public interface IRepositoryManager {

    /**
     * 每次调用得到一个新的仓库, 仓库须有一个以 IRepositoryManager 为参数的构造方法
     */
    <T extends IModel> T createRepository(Class<T> repository);

    /**
     * 根据传入的 Class 获取对应的 Retrofit service
     */
    <T> T createRetrofitService(Class<T> service);

    /**
     * 根据传入的 Class 获取对应的 RxCache service
     */
    <T> T createCacheService(Class<T> cache);
}
