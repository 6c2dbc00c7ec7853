/*
 * Carries a ProductSelectRepository as the JSON text taken when the event is built. Changes made
 * to the original repository after that are therefore not carried. getProductSelectRepository
 * rebuilds a repository from that text with objectFromData.
 */
package com.welsavel.qsm.wise.seller.activity.goods.select.event;

import com.welsavel.qsm.wise.seller.activity.goods.select.ProductSelectRepository;

public class NotifyProductSelectRepositoryEvent {
    private String repositoryJson;

    public NotifyProductSelectRepositoryEvent(ProductSelectRepository repository) {
        repositoryJson = repository.toJson();
    }

    public ProductSelectRepository getProductSelectRepository() {
        return ProductSelectRepository.objectFromData(repositoryJson);
    }
}
