/*
 * Carries a ProductSelectRepository as a JSON string. The constructor serializes it with toJson,
 * and each getter call rebuilds a repository from that string with objectFromData, so the event
 * holds the state from construction time.
 */
package com.obbedor.wise.seller.activity.goods.select.event;

import com.obbedor.wise.seller.activity.goods.select.ProductSelectRepository;

/**
 * 通知选择商品仓库事件
 */

public class NotifyProductSelectRepositoryEvent {
    private String repositoryJson;

    public NotifyProductSelectRepositoryEvent(ProductSelectRepository repository){
        this.repositoryJson = repository.toJson();
    }

    public ProductSelectRepository getProductSelectRepository(){
        return ProductSelectRepository.objectFromData(repositoryJson);
    }
}
